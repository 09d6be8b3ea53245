/*
 * Reads and writes the message table for the logic layer through MessageProviderClient and the
 * content provider, not SQLite directly. Query methods build a selection on red_dot_type and an
 * optional expiry filter, then queryMessages turns each cursor row into a Message. Writes convert
 * a Message to ContentValues and match its row by msg_id. Each data method catches exceptions and
 * reports failure as null, 0 or false instead of throwing.
 */
package com.ixvotec.game.messagebox.db;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.ixvotec.game.messagebox.model.Message;
import com.ixvotec.game.messagebox.model.MessageColumns;

import java.util.ArrayList;
import java.util.List;

public class MessageDao implements com.ixvotec.game.messagebox.logic.MessageDao {
    private MessageProviderClient client;
    private static final String TABLE_NAME = "messages";
    /**
     * Static, so the first instance builds the URI and all later instances share it.
     */
    private static Uri CONTENT_URI = null;

    public MessageDao(Context appContext) {
        final String InternalVersion = "InternalVersion";
        final String CnVersion = "CnVersion";
        if (CONTENT_URI == null) {
            String authority = "";
            if (InternalVersion.equals(CnVersion)) {
                authority = "com.ixvotec.game.messagebox.database_cn";
            } else if (InternalVersion.equals(InternalVersion)) {
                authority = "com.ixvotec.game.messagebox.database";
            }
            CONTENT_URI = Uri.parse(ContentResolver.SCHEME_CONTENT + "://" + authority)
                    .buildUpon().appendPath(DatabaseProvider.PATH_SEGMENT).build();
        }

        client = new MessageProviderClient(appContext, CONTENT_URI);
    }

    @Override
    public Message getById(long id) {
        final String selection = "msg_id=?";
        final String[] selectionArgs = {Long.toString(id)};
        List<Message> messages = queryMessages(MessageColumns.ALL_COLUMNS, selection, selectionArgs, null);
        // queryMessages gives null both for no rows and for errors, so both map to null here; only
        // the first matching row is returned.
        return messages != null && !messages.isEmpty() ? messages.get(0) : null;
    }

    @Override
    public List<Message> queryAll(boolean includeExpired, boolean updateExpired) {
        String selection = null;
        String[] selectionArgs = null;
        if (!includeExpired) // 只查询未过期的
        {
            long currentTime = System.currentTimeMillis();
            // selection is still null here, so the plain expiry clause is used. A message is kept
            // when it has no expiry time, or when that time is at or after the current time in
            // milliseconds.
            selection = TextUtils.isEmpty(selection) ? "expired_time IS NULL OR expired_time >=?"
                    : selection + " AND" +
                    " (" + "expired_time IS NULL OR expired_time >=?" + ")";
            selectionArgs = new String[]{Long.toString(currentTime)};
        }
        return queryMessages(MessageColumns.ALL_COLUMNS, selection, selectionArgs, MessageColumns.SORT_MSG_ID_ASC);
    }

    @Override
    public List<Message> queryByType(int type, boolean includeExpired, boolean updateExpired) {
        String selection = "red_dot_type=?";
        String[] selectionArgs;
        if (!includeExpired) // 只查询未过期的
        {
            selection +=
                    " AND" + " (" + "expired_time IS NULL OR expired_time >=?" + ")";
            long currentTime = System.currentTimeMillis();
            // E.g. type 2 at time T gives "red_dot_type=? AND (expired_time IS NULL OR
            // expired_time >=?)" with args ["2", T]; argument order must match the placeholders.
            selectionArgs = new String[]{Integer.toString(type), Long.toString(currentTime)};
        } else {
            selectionArgs = new String[]{Integer.toString(type)};
        }
        return queryMessages(MessageColumns.ALL_COLUMNS, selection, selectionArgs, MessageColumns.SORT_MSG_ID_ASC);
    }

    @Override
    public List<Message> queryOther(boolean includeExpired, boolean updateExpired) {
        // Every message whose red-dot type is not RED_DOT_TYPE_NONE, optionally limited to
        // unexpired ones.
        String selection = "red_dot_type<>?";
        String[] selectionArgs;
        if (!includeExpired) // 只查询未过期的
        {
            selection +=
                    " AND" + " (" + "expired_time IS NULL OR expired_time >=?" + ")";
            selectionArgs = new String[]{Integer.toString(Message.RED_DOT_TYPE_NONE), Long.toString(System.currentTimeMillis())};
        } else {
            selectionArgs = new String[]{Integer.toString(Message.RED_DOT_TYPE_NONE)};
        }
        return queryMessages(MessageColumns.ALL_COLUMNS, selection, selectionArgs, MessageColumns.SORT_MSG_ID_ASC);
    }

    private List<Message> queryMessages(String[] columns, String selection, String[] selectionArgs, String sortOrder) {
        try {
            Cursor cursor = client.query(TABLE_NAME, columns, selection, selectionArgs, sortOrder);
            if (cursor == null) {
                return null;
            } else {
                try {
                    // An empty result returns null rather than an empty list, so callers must
                    // check for null. The finally block closes the cursor on every path, including
                    // a failing Message constructor.
                    if (cursor.getCount() >= 1 && cursor.moveToFirst()) {
                        List<Message> list = new ArrayList<Message>();
                        do {
                            list.add(new Message(cursor));
                        } while (cursor.moveToNext());

                        return list;
                    } else {
                        return null;
                    }
                } finally {
                    cursor.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Counts rows by fetching a cursor and reading getCount; the columns and order do not change
     * the count. A null cursor or any exception gives 0.
     */
    private int countMessages(String[] columns, String selection, String[] selectionArgs, String sortOrder) {
        try {
            Cursor cursor = client.query(TABLE_NAME, columns, selection, selectionArgs, sortOrder);
            if (cursor == null) {
                return 0;
            } else {
                try {
                    return cursor.getCount();
                } finally {
                    cursor.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    @Override
    public int count(boolean includeExpired, boolean removeExpired) {
        // Same filter as queryOther, fetching only msg_id since just the row count is used.
        String selection = "red_dot_type<>?";
        String[] selectionArgs;
        if (!includeExpired) // 只查询未过期的
        {
            selection +=
                    " AND" + " (" + "expired_time IS NULL OR expired_time >=?" + ")";
            selectionArgs = new String[]{Integer.toString(Message.RED_DOT_TYPE_NONE), Long.toString(System.currentTimeMillis())};
        }
        else
        {
            selectionArgs = new String[] { Integer.toString(Message.RED_DOT_TYPE_NONE) };
        }
        return countMessages(new String[]{"msg_id"}, selection, selectionArgs, null);
    }

    @Override
    public boolean insert(Message message) {
        try {
            // True only when the provider returned a non-null URI, i.e. the row was inserted.
            return client.insert(TABLE_NAME, message.toContentValues());
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public boolean save(Message message) {
        try {
            ContentValues contentValues = message.toContentValues();
            final String selection = "msg_id=?";
            final String[] selectionArgs = {Long.toString(message.getMsgId())};
            // Writes the message's own values back to its row; true only if at least one row
            // changed.
            return client.update(TABLE_NAME, contentValues, selection, selectionArgs) > 0;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public boolean update(Message message, ContentValues content) {
        try {
            final String selection = "msg_id=?";
            final String[] selectionArgs = {Long.toString(message.getMsgId())};
            // No matching row updates 0 rows and gives false, as does the client's -1 on error.
            return client.update(TABLE_NAME, content, selection, selectionArgs) > 0;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public boolean deleteById(long id) {
        try {
            String selection = "msg_id=?";
            String[] selectionArgs = new String[]{Long.toString(id)};
            // The client reports -1 on a provider error and 0 when no row matched; both give
            // false.
            return client.delete(TABLE_NAME, selection, selectionArgs) > 0;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
