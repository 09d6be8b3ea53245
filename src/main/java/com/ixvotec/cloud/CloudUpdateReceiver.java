/*
 * Handles the cloud config update broadcast by pulling fresh values out of CloudConfig and copying
 * them into local prefs or live SDK state. The singleton registers itself with the given context
 * when it is first created, so there is one receiver in each process that calls getInstance. Work
 * that touches CloudConfig's version or the message box SDK goes through a main-looper handler, so
 * it runs on the main thread.
 */
package com.ixvotec.cloud;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.ixvotec.game.messagebox.MessageBoxSdk;
import com.ixvotec.runtime.ProcessChecker;
import com.ixvotec.util.PrefsUtil;
import com.ixvotec.util.report.cloud.CloudConfigReporter;

public class CloudUpdateReceiver extends BroadcastReceiver {

    private static CloudUpdateReceiver instance;

    /**
     * Message 0 refreshes and reports the config version; message 1 carries a Boolean in obj for
     * the message box SDK.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    CloudConfig.getInstance().setVersion(CloudConfig.getInstance().getStringOrDefault(2, "section_version", "version", "unknow"));
                    new CloudConfigReporter().report(CloudConfig.getInstance().getVersion());
                    break;

                case 1:
                    MessageBoxSdk.setSdkEnabled((Boolean) msg.obj);
                    break;

                default:
                    break;
            }



        }
    };
    public static CloudUpdateReceiver getInstance(Context app) {
        if (instance == null) {
            // 处理多线程竞争产生多个实例的情况
            synchronized (CloudUpdateReceiver.class) {
                // 需要在同步代码内再判断一次
                if (instance == null) {
                    instance = new CloudUpdateReceiver(app);
                }
            }
        }

        return instance;
    }

    private CloudUpdateReceiver(Context app) {
        app.registerReceiver(this, new IntentFilter("com.ixvotec.activesdk.cloud_cfg.update"));
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Runs first because the process checks below depend on it.
        ProcessChecker.init(context);

        // Only the service process stores the version and the ad-related keys, reading them
        // straight from the local store.
        if (ProcessChecker.isServiceProcess()) {
            handler.sendEmptyMessage(0);
            PrefsUtil.saveString("key_ad_all",
                    CloudConfig.getInstance().getStringOrDefault(2, "section_common", "cloud_key_ad_all", "1001"));
            PrefsUtil.saveInt("key_ad_start_count",
                    CloudConfig.getInstance().getInt(2, "section_common", "cloud_key_ad_start_count", 1));
            PrefsUtil.saveBoolean("key_admob_ad",
                    CloudConfig.getInstance().getBoolean(2, "section_common", "cloud_key_admob_ad", true));
        }

        // Saved in every process; only the main process also switches the SDK, on the main thread,
        // through message 1.
        boolean msgBoxEnable = CloudConfig.getInstance().getBoolean(2, "section_common", "cloud_key_msg_box_enable", true);
        PrefsUtil.saveBoolean("key_msg_box_enable", msgBoxEnable);
        if (ProcessChecker.isMainProcess()) {
            Message msg = handler.obtainMessage(1);
            msg.obj = msgBoxEnable;
            handler.sendMessage(msg);
        }

        // Read in every process but stored only in the main process; it defaults to 0.
        int unityAdsForceCacheNum = CloudConfig.getInstance().getInt(2, "section_common", "cloud_key_unityads_force_cache_num", 0);
        if (ProcessChecker.isMainProcess()) {
            PrefsUtil.saveInt("key_unityads_force_cache_num",
                    unityAdsForceCacheNum);
        }
    }
}
