package com.ixvotec.game.messagebox.logic;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;

import com.ixvotec.game.messagebox.MessageBoxManager;
import com.ixvotec.game.messagebox.base.config.SharedConfig;
import com.ixvotec.game.messagebox.base.util.concurrent.BackgroundThread;
import com.ixvotec.game.messagebox.cloud.CloudConfigManager;
import com.ixvotec.game.messagebox.model.Message;
import com.ixvotec.game.messagebox.model.MessageColumns;
import com.ixvotec.game.messagebox.system.RuntimeCheck;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Turns the cloud's message list (CloudConfigManager.getData) into rows of the messages table. It
 * works in the service process only: once when created, and again on each cloud config update.
 */
public class MessageLoader {

    /**
     * Sent by the app's cloud config after new data is stored.
     */
    public static final String ACTION_CLOUD_CONFIG_UPDATE = "com.ixvotec.activesdk.cloud_cfg.update";
    /**
     * Key of the array when the data is a JSON object rather than a bare array.
     */
    private static final String KEY_MESSAGES = "messages";

    private static MessageLoader instance;

    /**
     * Creating the instance registers the receiver and starts the first load, in the service
     * process only.
     */
    public static synchronized MessageLoader getInstance() {
        if (instance == null) {
            instance = new MessageLoader();
        }
        return instance;
    }

    /**
     * One shared task. load is synchronized, so a broadcast that arrives mid-load waits and then
     * runs again in full.
     */
    private final Runnable loadTask = new Runnable() {
        @Override
        public void run() {
            load();
        }
    };

    private MessageLoader() {
        if (RuntimeCheck.isServiceProcess()) {
            BroadcastReceiver receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    BackgroundThread.post(loadTask);
                }
            };
            IntentFilter filter = new IntentFilter(ACTION_CLOUD_CONFIG_UPDATE);
            Context context = MessageBoxManager.getInstance().getContext();
            // The update comes from this app only; from Android 13 such a receiver says so.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                context.registerReceiver(receiver, filter);
            }
            // This first load covers data stored before the receiver existed.
            BackgroundThread.post(loadTask);
        }
    }

    /**
     * Stores the cloud list: new messages are inserted, changed ones rewritten (keeping their
     * receive and handle times), and messages gone from the list deleted. An unchanged list
     * touches no row.
     */
    synchronized void load() {
        SharedConfig config = SharedConfig.getInstance(MessageBoxManager.getInstance().getContext());
        String data = CloudConfigManager.getInstance().getData();
        // Set on every call, even when the data turns out unchanged or unusable.
        config.setLastFetchTime(System.currentTimeMillis());
        String lastData = config.getLastMessageJson();
        if (TextUtils.isEmpty(data) || data.equals(lastData)) {
            return;
        }
        Map<Long, String> messages = parse(data);
        // Unparsable data changes no row and is not remembered, so the next call tries it again.
        if (messages == null) {
            return;
        }
        // Null on the first run or when the old data was unparsable; then every message is
        // rewritten.
        Map<Long, String> lastMessages = parse(lastData);
        MessageDao dao = MessageManager.getInstance().getDao();

        for (Map.Entry<Long, String> entry : messages.entrySet()) {
            // Skipped only when its JSON text is unchanged and its row still exists, so a deleted
            // row comes back.
            if (lastMessages != null && entry.getValue().equals(lastMessages.get(entry.getKey()))
                    && dao.getById(entry.getKey()) != null) {
                continue;
            }
            Message message;
            try {
                message = new Message(new JSONObject(entry.getValue()));
            } catch (JSONException e) {
                // A bad entry is skipped, but its id stays in messages, so an existing row for it
                // is kept below.
                continue;
            }
            if (dao.getById(message.getMsgId()) == null) {
                dao.insert(message);
            } else {
                ContentValues values = message.toContentValues();
                values.remove(MessageColumns.COLUMN_RCV_TIME);
                values.remove(MessageColumns.COLUMN_HANDLE_TIME);
                dao.update(message, values);
            }
        }

        List<Message> stored = dao.queryAll(true, false);
        if (stored != null) {
            for (Message message : stored) {
                if (!messages.containsKey(message.getMsgId())) {
                    dao.deleteById(message.getMsgId());
                }
            }
        }
        // Remembered last, so if a step above throws, the next call finds the data changed and
        // redoes it.
        config.setLastMessageJson(data);
    }

    /**
     * The data is a JSON array of messages, or an object holding that array under "messages".
     * Returns each message's JSON text by id, or null when the data is not such JSON.
     */
    private static Map<Long, String> parse(String data) {
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        try {
            // nextValue reads only the first value, so text after it is not checked.
            Object json = new JSONTokener(data).nextValue();
            JSONArray array = json instanceof JSONObject ? ((JSONObject) json).optJSONArray(KEY_MESSAGES)
                    : json instanceof JSONArray ? (JSONArray) json : null;
            if (array == null) {
                return null;
            }
            Map<Long, String> messages = new HashMap<Long, String>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                // An entry without an id is keyed -1. When ids repeat, the last entry wins.
                messages.put(object.optLong(MessageColumns.COLUMN_MSG_ID, -1), object.toString());
            }
            return messages;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }
}
