/*
 * Turns integer codes posted to a Handler on the given looper into calls on the screen's callback.
 * refresh sets waitingForUpdate, loads the display list on BackgroundThread into messages and then
 * posts 1000 back to the same handler, which ends the wait and calls onUpdate. The flag and the
 * list are shared between the handler's thread and the background task. setCallback must come
 * first: with no callback every code is dropped.
 */
package com.ixvotec.game.messagebox.receiver;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.ixvotec.game.messagebox.base.util.concurrent.BackgroundThread;
import com.ixvotec.game.messagebox.logic.MessageManager;

import java.util.List;

/**
 * Drives a message screen through its callback: codes 1 (init), 3 and 1001 (refresh), 1003
 * (refresh if needed), 1000 (update) and 1004 (last update) are sent to its handler.
 */
public class MessageController {

    public interface Callback {
        void onInit();

        void onUpdate();

        void onUpdateLast();
    }

    /**
     * Set through setCallback; while null, every code is dropped before the wait flag is looked
     * at.
     */
    Callback callback;
    /**
     * Set by refresh and cleared by the first code that gets through the filter below.
     */
    boolean waitingForUpdate;
    /**
     * Null until the first refresh has finished loading; getMessages returns it as loaded, without
     * copying.
     */
    private List<com.ixvotec.game.messagebox.model.Message> messages;

    private final Handler handler;

    public MessageController(Looper looper) {
        handler = new Handler(looper) {
            @Override
            public void handleMessage(Message msg) {
                // A 1000 dropped here leaves waitingForUpdate set, so later refresh codes keep
                // being dropped until a 1000 or 1004 gets through.
                if (callback == null) {
                    return;
                }

                // while waiting for an update, only update messages get through
                if (!waitingForUpdate || (msg.what == 1000 || msg.what == 1004)) {
                } else {
                    return;
                }

                // Example: refresh sets the flag, then a 1001 arrives while the load runs and is
                // dropped; the 1000 posted by refresh passes and clears the flag.
                waitingForUpdate = false;

                switch (msg.what) {
                    // Unknown codes are ignored; they only reach this point when no update is
                    // awaited.
                    default:
                        break;

                    case 1:
                        callback.onInit();
                        return;

                    case 3:
                    case 1001:
                        refresh();
                        return;

                    case 1003:
                        // Code 1003 reloads only while nothing has been loaded yet, so a screen
                        // that already has its list keeps it.
                        if (needsRefresh()) {
                            refresh();
                        }
                        return;

                    case 1000:
                        // Drops any 1004 still queued, so a last update does not follow this
                        // update.
                        removeMessages(1004);
                        callback.onUpdate();
                        return;
                    case 1004:
                        callback.onUpdateLast();
                        return;

                }
                return;
            }
        };
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void sendMessage(int what) {
        handler.sendEmptyMessage(what);
    }

    public List<com.ixvotec.game.messagebox.model.Message> getMessages() {
        return messages;
    }

    /**
     * Nothing has been loaded yet.
     */
    boolean needsRefresh() {
        return messages == null;
    }

    /**
     * Reloads the display list off the handler's thread, then sends the update.
     */
    void refresh() {
        // Set before the load is posted, so refresh codes that arrive while it runs are dropped
        // rather than starting a second load.
        waitingForUpdate = true;
        BackgroundThread.post(new Runnable() {
            @Override
            public void run() {
                // Written on the background thread, before the 1000 is sent, so the callback sees
                // the new list when onUpdate runs.
                messages = MessageManager.getInstance().getDisplayMessages();
                handler.sendEmptyMessage(1000);
            }
        });
    }
}
