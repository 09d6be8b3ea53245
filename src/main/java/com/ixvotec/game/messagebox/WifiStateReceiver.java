/*
 * Listens for Wi-Fi network state broadcasts in the service process and, once Wi-Fi connects while
 * the SDK is enabled, schedules DelayedConfigCheck on the manager's handler one second later; that
 * check then decides whether an hour has passed since the last fetch.
 */
package com.ixvotec.game.messagebox;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

class WifiStateReceiver extends BroadcastReceiver {

    final MessageBoxManager core;

    WifiStateReceiver(MessageBoxManager core) {
        this.core = core;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The first broadcast after registration, which for this sticky action only reports the
        // current state, is consumed here and ignored.
        if (core.ignoreNextWifiEvent)
            core.ignoreNextWifiEvent = false;
        else if (core.isSdkEnabled()) {
            String action;
            NetworkInfo networkInfo;

            WifiManager wm = (WifiManager) core.context.getSystemService(Context.WIFI_SERVICE);
            if (wm != null) {
                action = intent.getAction();
                if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {
                    networkInfo = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                    if (networkInfo != null && networkInfo.isConnected()) {
                        // wifi 连上后延迟检查是否需要拉取配置
                        core.handler.postDelayed(new DelayedConfigCheck(this), 1000);
                    }
                }
            }
        }
    }
}
