package com.ixvotec.game.messagebox.receiver;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class MessageController$1 extends Handler {
    final MessageController owner;

    MessageController$1(MessageController owner, Looper looper) {
        super(looper);
        this.owner = owner;

    }

    /**
     * With no callback set, every message is dropped. While waiting for an update, only 1000 and
     * 1004 get through. Any message that gets through clears the waiting state, including codes
     * that the switch does not handle.
     */
    @Override
    public void handleMessage(Message msg) {
        if (owner.callback == null) {
            return;
        }

        // while waiting for an update, only update messages get through
        if (!owner.waitingForUpdate || (msg.what == 1000 || msg.what == 1004)) {
        } else {
            return;
        }

        owner.waitingForUpdate = false;

        switch (msg.what) {
            default:
                break;

            case 1:
                owner.callback.onInit();
                return;

            case 3:
            case 1001:
                owner.refresh();
                return;

            case 1003:
                if (owner.needsRefresh()) {
                    owner.refresh();
                }
                return;

            // Any pending 1004 is removed, so onUpdateLast does not run after this newer update.
            case 1000:
                removeMessages(1004);
                owner.callback.onUpdate();
                return;
            case 1004:
                owner.callback.onUpdateLast();
                return;

        }
        return;
    }
}
