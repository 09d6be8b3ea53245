/*
 * Listens for wifi network-state broadcasts. When the reported network is connected, it posts a
 * WifiUploadTask to its handler after a one-second delay.
 */
package com.ixvotec.crashreport;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;

public class WifiStateReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent){
        WifiManager manager=(WifiManager)context.getSystemService(Context.WIFI_SERVICE);
        // Without a wifi service the broadcast is ignored.
        if(manager==null){
            return;
        }

        String action=intent.getAction();
        if(WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)){
            // The extra may be missing, and a null NetworkInfo schedules nothing.
            NetworkInfo networkInfo=intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
            if(networkInfo!=null){
                if (networkInfo.isConnected()){
                    // Acts only when wifi reports connected; the 1000 ms delay gives the
                    // connection a moment to settle before WifiUploadTask runs.
                    handler.postDelayed(new WifiUploadTask(this,context),1000);
                }
            }
        }
    }

    /**
     * new Handler() binds to the Looper of the thread that constructs the receiver, so the delayed
     * task runs on that thread.
     */
    private Handler handler=new Handler();



}
