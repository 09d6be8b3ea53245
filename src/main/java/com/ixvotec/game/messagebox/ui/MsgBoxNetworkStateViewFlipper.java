/*
 * A ViewFlipper that inflates four child pages and shows one of them at a time. startLoading
 * returns to the loading page, and showErrorView chooses an error page from the connection and
 * Wi-Fi state. The retry button shows the loading page and then asks the registered callback to
 * load again. The other two buttons open system settings screens and do not change the page.
 */
package com.ixvotec.game.messagebox.ui;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.ixvotec.game.messagebox.R;
import com.ixvotec.game.messagebox.util.NetworkUtil;

/**
 * Covers the web page while it loads (page 0) or after it failed: connected, a retry page (1); no
 * network with Wi-Fi off, an open Wi-Fi page (2); no network with Wi-Fi on, a choose network page
 * (3).
 */
public class MsgBoxNetworkStateViewFlipper extends ViewFlipper {
    /**
     * These are child indexes, so they must match the order of the pages in
     * message_tag_network_viewflip_layout; setLoadingText depends on page 0 being the loading
     * page.
     */
    private static final int PAGE_LOADING = 0;
    private static final int PAGE_RETRY = 1;
    private static final int PAGE_OPEN_WIFI = 2;
    private static final int PAGE_CHOOSE_NETWORK = 3;

    /**
     * Null until setRequestLoadCB is called; retry then only switches back to the loading page.
     */
    private RequestLoadCallback requestLoadCallback;

    public MsgBoxNetworkStateViewFlipper(Context context) {
        super(context);
        // Both constructors inflate the pages and wire the buttons, whether the view is built in
        // code or from a layout.
        initView();
    }

    public MsgBoxNetworkStateViewFlipper(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        // The pages are attached as children of this flipper, and the button lookups below depend
        // on that.
        LayoutInflater.from(getContext()).inflate(R.layout.message_tag_network_viewflip_layout, this);
        findViewById(R.id.btn_retry).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The loading page is shown before the callback runs, so a reload that fails at
                // once can switch to an error page afterwards.
                startLoading();
                if (requestLoadCallback != null) {
                    requestLoadCallback.onRequestLoad();
                }
            }
        });
        findViewById(R.id.btn_open_wifi).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openSettings(Settings.ACTION_WIFI_SETTINGS);
            }
        });
        findViewById(R.id.btn_choose_network).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openSettings(Settings.ACTION_WIRELESS_SETTINGS);
            }
        });
        // The flipper starts on the loading page.
        setDisplayedChild(PAGE_LOADING);
    }

    /**
     * Requires loading_tv to be inside page 0.
     */
    public void setLoadingText(String text) {
        ((TextView) getChildAt(PAGE_LOADING).findViewById(R.id.loading_tv)).setText(text);
    }

    public void setRequestLoadCB(RequestLoadCallback callback) {
        requestLoadCallback = callback;
    }

    public void startLoading() {
        setDisplayedChild(PAGE_LOADING);
    }

    public void showErrorView() {
        // Connected means a retry page; otherwise Wi-Fi on leads to the choose network page and
        // Wi-Fi off to the open Wi-Fi page.
        if (NetworkUtil.isNetworkAvailable(getContext())) {
            setDisplayedChild(PAGE_RETRY);
        } else {
            // A null WifiManager counts as Wi-Fi off and leads to the open Wi-Fi page.
            WifiManager wm = (WifiManager) getContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            setDisplayedChild(wm != null && wm.isWifiEnabled() ? PAGE_CHOOSE_NETWORK : PAGE_OPEN_WIFI);
        }
    }

    private void openSettings(String action) {
        Intent intent = new Intent(action);
        // NEW_TASK allows the start when the view's context is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            getContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
