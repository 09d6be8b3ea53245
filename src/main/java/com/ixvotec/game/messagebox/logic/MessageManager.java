package com.ixvotec.game.messagebox.logic;

import android.content.ContentValues;
import android.content.Context;

import com.ixvotec.game.messagebox.MessageBoxManager;
import com.ixvotec.game.messagebox.model.Message;
import com.ixvotec.game.messagebox.model.MessageColumns;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes the stored messages for the screens. A message is visible while it has not
 * expired and all of its conditions hold on this device.
 */
public class MessageManager {

    private static MessageManager instance;

    private MessageDao dao;

    private MessageManager() {
    }

    public static MessageManager getInstance() {
        if (instance == null) {
            synchronized (MessageManager.class) {
                if (instance == null) {
                    instance = new MessageManager();
                }
            }
        }
        return instance;
    }

    /**
     * Built on first use, since the manager's context is set only by init.
     */
    synchronized MessageDao getDao() {
        if (dao == null) {
            dao = new com.ixvotec.game.messagebox.db.MessageDao(getContext());
        }
        return dao;
    }

    private Context getContext() {
        return MessageBoxManager.getInstance().getContext();
    }

    /**
     * Counts unexpired messages with a red dot (new, update or hot). With visibleOnly, messages
     * whose conditions fail are left out.
     */
    public int getUnreadCount(boolean visibleOnly) {
        if (!visibleOnly) {
            // Counts in the database without checking any conditions.
            return getDao().count(false, false);
        }
        int count = 0;
        for (Message message : filterVisible(getDao().queryOther(false, false))) {
            if (message.hasRedDot()) {
                count++;
            }
        }
        return count;
    }

    /**
     * Never null; ordered by message id.
     */
    public List<Message> getVisibleMessages() {
        return filterVisible(getDao().queryAll(false, false));
    }

    /**
     * The list screen's order: messages with a red dot first, then the read ones, each by id.
     */
    public List<Message> getDisplayMessages() {
        ArrayList<Message> messages = filterVisible(getDao().queryOther(false, false));
        // Read messages are appended after the red dot ones, and each list keeps the DAO's order.
        messages.addAll(filterVisible(getDao().queryByType(Message.RED_DOT_TYPE_NONE, false, false)));
        return messages;
    }

    /**
     * Never null: a null list gives an empty one. Kept messages stay in order, and conditions are
     * checked against the manager's context.
     */
    private ArrayList<Message> filterVisible(List<Message> messages) {
        ArrayList<Message> visible = new ArrayList<Message>();
        if (messages != null) {
            Context context = getContext();
            for (Message message : messages) {
                if (message.checkConditions(context)) {
                    visible.add(message);
                }
            }
        }
        return visible;
    }

    public boolean updateFields(Message message, ContentValues values) {
        return getDao().update(message, values);
    }

    /**
     * Writes the message back to its row. A handled message has been acted on, so its red dot is
     * cleared too.
     */
    public boolean saveMessage(Message message, boolean handled) {
        ContentValues values = message.toContentValues();
        if (handled) {
            // Overrides whatever red dot type toContentValues put in.
            values.put(MessageColumns.COLUMN_RED_DOT_TYPE, Message.RED_DOT_TYPE_NONE);
        }
        return getDao().update(message, values);
    }
}
