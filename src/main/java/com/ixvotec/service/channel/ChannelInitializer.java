package com.ixvotec.service.channel;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ixvotec.cloud.CloudConfig;

/**
 * Start of the service process's side: the cloud config's timed report and refresh
 * (CloudConfig.init, which in this process starts DelayedTaskScheduler). It is posted to the main
 * thread so that it runs once GameApp.onCreate has set up the cloud runtime.
 */
public class ChannelInitializer {

    public static void init(final Context context) {
        // The post defers init to a later pass of the main loop, even when this is called on the
        // main thread, so the current work (onCreate) finishes first.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                CloudConfig.getInstance().init(context);
            }
        });
    }
}
