/*
 * Keeps a static, de-duplicated list of listeners and one receiver. The receiver is registered on
 * the first addListener, even when that listener is null, and removing listeners never unregisters
 * it. Each connectivity broadcast computes the type once through ConnectionUtil and passes it to
 * every listener.
 */
package com.ixvotec.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.ixvotec.tile2.GameApp;

import java.util.ArrayList;
import java.util.List;

/**
 * Hears connectivity changes and passes the new network type to every listener. It registers
 * itself with the application context when the first listener is added.
 */
public class ConnectionChangedReceiver extends BroadcastReceiver {
    private static final List<NetworkChangeListener> listeners = new ArrayList<NetworkChangeListener>();
    private static ConnectionChangedReceiver receiver;

    public static void addListener(NetworkChangeListener listener) {
        synchronized (listeners) {
            // Null is skipped, and a listener already present (by equals) is not added twice.
            if (listener != null && !listeners.contains(listener)) {
                listeners.add(listener);
            }
            // Registering inside the lock keeps two threads adding at once from registering two
            // receivers.
            if (receiver == null) {
                receiver = new ConnectionChangedReceiver();
                GameApp.appContext.registerReceiver(receiver,
                        new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
            }
        }
    }

    public static void removeListener(NetworkChangeListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            return;
        }
        int type = ConnectionUtil.getNetworkType(context);
        // Listeners run on a copy outside the lock, so one may remove itself or add another during
        // onNetworkChanged without a ConcurrentModificationException.
        List<NetworkChangeListener> copy;
        synchronized (listeners) {
            copy = new ArrayList<NetworkChangeListener>(listeners);
        }
        for (NetworkChangeListener listener : copy) {
            listener.onNetworkChanged(type);
        }
    }
}
