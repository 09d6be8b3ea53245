/*
 * Reports whether the device has a connected active network, and whether Wi-Fi is both enabled and
 * has an assigned address. It returns false for a null context, and also when a system lookup
 * throws or yields nothing.
 */
package com.ixvotec.crashreport.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

public class NetworkUtil {
    @SuppressWarnings("unused")
    private static final String TAG = NetworkUtil.class.getSimpleName();

    public static boolean isNetworkConnected(Context context) {
        boolean ret = false;
        if (context != null) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = null;
            try {
                // With no active network this gives null, and the result stays false.
                networkInfo = connectivityManager.getActiveNetworkInfo();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (networkInfo != null) {
                ret = networkInfo.isConnected();
            }
        }
        return ret;
    }

    public static boolean isWifiConnected(Context context) {
        boolean ret = false;
        if (context != null) {
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = null;
            try {
                wifiInfo = wifiManager.getConnectionInfo();
            } catch (Exception e) {
            }
            // An IP address of 0 means none is assigned. Wi-Fi counts as connected only when it is
            // enabled and the address is non-zero, and a throwing lookup leaves its default of 0
            // or false.
            int ip = 0;
            if (wifiInfo != null) {
                ip = wifiInfo.getIpAddress();
            }
            boolean isConnected = false;
            try {
                isConnected = wifiManager.isWifiEnabled();
            } catch (Exception e) {
            }

            if (isConnected && ip != 0) {
                ret = true;
            }
        }
        return ret;
    }

}
