/*
 * Process-wide singleton holding the SDK's application context, settings, pull-config hook and
 * enabled flag. init must run first: it stores the context and settings, then setup registers a
 * package add/remove receiver in every process, posts image preloading in the UI process and
 * listens for Wi-Fi changes in the service process. WifiStateReceiver and DelayedConfigCheck read
 * the handler, context, pull config and ignore flag directly.
 */
package com.ixvotec.game.messagebox;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.Handler;

import com.ixvotec.game.messagebox.base.util.concurrent.BackgroundThread;
import com.ixvotec.game.messagebox.cloud.IPullCloudConfig;
import com.ixvotec.game.messagebox.logic.MessageLoader;
import com.ixvotec.game.messagebox.receiver.PackageChangeReceiver;
import com.ixvotec.game.messagebox.receiver.monitor.MonitorDispatcher;
import com.ixvotec.game.messagebox.report.KInfocReporter;
import com.ixvotec.game.messagebox.system.RuntimeCheck;

public class MessageBoxManager {

    private static volatile MessageBoxManager instance;
    /**
     * Created together with the singleton, so it binds to the Looper of the thread that first
     * calls getInstance; that thread needs a Looper, and delayed runnables run on it.
     */
    Handler handler = new Handler();
    Context context;
    IPullCloudConfig pullConfig;

    private MessageBoxSdkSettings settings;
    private KInfocReporter reporter;
    private boolean sdkEnabled = true;
    /**
     * Starts true so that the receiver drops the first Wi-Fi broadcast after registration; the
     * receiver clears it.
     */
    boolean ignoreNextWifiEvent = true;
    private BroadcastReceiver wifiReceiver = new WifiStateReceiver(this);

    private MessageBoxManager() {
    }

    public static MessageBoxManager getInstance() {
        // Double-checked locking; the volatile field keeps other threads from seeing a partly
        // built instance.
        if (instance == null) {
            synchronized (MessageBoxManager.class) {
                if (instance == null) {
                    instance = new MessageBoxManager();
                }
            }
        }

        return instance;
    }

    public void init(Context context, MessageBoxSdkSettings settings) {
        // Must come before setup, which asks RuntimeCheck which process this is.
        RuntimeCheck.init(context);

        this.context = context.getApplicationContext();
        // A null settings argument becomes a default object, so getSettings is non-null after
        // init.
        this.settings = settings == null ? new MessageBoxSdkSettings() : settings;

        setup();
    }

    public Context getContext() {
        return context;
    }

    private void setup() {

        MessageLoader.getInstance();
        registerPackageReceiver(context);

        if (RuntimeCheck.isUIProcess()) {
            BackgroundThread.post(new ImagePreloadTask(this));
        }

        if (RuntimeCheck.isServiceProcess()) {
            registerWifiReceiver();
        }
    }

    public void destroy() {
        MonitorDispatcher.getInstance().clearListeners();
    }

    private void registerPackageReceiver(Context context) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        intentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        // Package broadcasts carry a package: URI, so without this scheme the filter would match
        // none of them.
        intentFilter.addDataScheme("package");

        try {
            context.registerReceiver(new PackageChangeReceiver(), intentFilter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void registerWifiReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        context.registerReceiver(wifiReceiver, filter);
    }

    public void postDelayed(Runnable runnable, long delay) {
        handler.postDelayed(runnable, delay);
    }

    public MessageBoxSdkSettings getSettings() {
        return settings;
    }

    /**
     * Caches the settings' reporter on the first call that finds one set; after that, replacing
     * the reporter on the settings has no effect here.
     */
    public synchronized KInfocReporter getKInfocReporter() {
        if (reporter == null && settings != null && settings.getKInfocReporter() != null) {
            reporter = settings.getKInfocReporter();
        }

        return reporter;
    }

    public void setPullConfig(IPullCloudConfig pullConfig) {
        this.pullConfig = pullConfig;
    }

    public void setSdkEnabled(boolean enabled) {
        sdkEnabled = enabled;

        if (RuntimeCheck.isUIProcess()) {
            SyncIpcProvider.setSdkEnabled(enabled);
        }
    }

    public boolean isSdkEnabled() {
        return sdkEnabled;
    }
}
