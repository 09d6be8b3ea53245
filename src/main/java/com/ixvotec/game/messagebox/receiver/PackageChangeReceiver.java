package com.ixvotec.game.messagebox.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.ixvotec.game.messagebox.receiver.monitor.MonitorDispatcher;
import com.ixvotec.game.messagebox.receiver.monitor.MonitorListener;

/**
 * Registered by MessageBoxManager for package added and removed broadcasts; passes each on to the
 * monitor listeners as code 0 (added) or 1 (removed) with the package name.
 */
public class PackageChangeReceiver extends BroadcastReceiver {

    /**
     * Bound to the looper of the thread that creates the receiver, so listeners run there.
     */
    private final Handler handler = new Handler() {
        /**
         * Passes what codes 0 and 1 to MonitorDispatcher under the same codes, with msg.obj as the
         * String argument. Any other code is ignored.
         */
        @Override
        public void handleMessage(Message msg) {
            // msg.obj may be null when the broadcast had no data.
            switch (msg.what) {
                case 0:
                    MonitorDispatcher.getInstance().notifyListeners(MonitorListener.CODE_PACKAGE_ADDED,
                            (String) msg.obj);
                    break;
                case 1:
                    MonitorDispatcher.getInstance().notifyListeners(MonitorListener.CODE_PACKAGE_REMOVED,
                            (String) msg.obj);
                    break;
            }

        }
    };

    @Override
    public void onReceive(Context context, Intent intent) {
        Uri data = intent.getData();
        // For a package broadcast the data is package:<name>, so this yields the name alone. It is
        // null when there is no data.
        String packageName = data != null ? data.getSchemeSpecificPart() : null;
        // Other actions are ignored. Listeners run later on the handler's looper, not inside
        // onReceive.
        if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
            handler.obtainMessage(0, packageName).sendToTarget();
        } else if (Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction())) {
            handler.obtainMessage(1, packageName).sendToTarget();
        }
    }
}
