package com.ixvotec.game.messagebox.receiver;

import android.os.Handler;
import android.os.Message;

import com.ixvotec.game.messagebox.receiver.monitor.MonitorDispatcher;

class PackageChangeReceiver$1 extends Handler{
    final PackageChangeReceiver monitor;

    PackageChangeReceiver$1(PackageChangeReceiver monitor){
        this.monitor = monitor;
    }

    /**
     * Passes what codes 0 and 1 to MonitorDispatcher under the same codes, with msg.obj as the
     * String argument. Any other code is ignored.
     */
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                MonitorDispatcher.getInstance().notifyListeners(0,
                        (String) msg.obj);
                break;
            case 1:
                MonitorDispatcher.getInstance().notifyListeners(1,
                        (String) msg.obj);
                break;
        }

    }
}
