/*
 * Maps the device's active connection to a small number for reports. Wi-Fi gives 1, and mobile
 * networks are sorted by telephony type into 2G, 3G, 3.5G or 4G (2 to 5). Everything else gives 6,
 * including no connection, a null context or any caught failure.
 */
package com.ixvotec.game.messagebox.report;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public class NetworkTypeHelper {
    private static final int NETWORK_TYPE_WIFI = 1;
    private static final int NETWORK_TYPE_2G = 2;
    private static final int NETWORK_TYPE_3G = 3;
    private static final int NETWORK_TYPE_3_5G = 4;
    private static final int NETWORK_TYPE_4G = 5;
    private static final int NETWORK_TYPE_OTHER = 6;

    public static int getNetworkType(Context context){
        // Starting at the "other" value means that the null-context exit, a missing service or
        // network, and any caught exception all return 6.
        int ret = NETWORK_TYPE_OTHER;
        if(null == context){
            return ret;
        }
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm != null) {
                NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
                if (activeNetwork != null) {
                    // Wi-Fi is checked first, and only a non-Wi-Fi active network consults the
                    // telephony type, so a phone on Wi-Fi with LTE available still reports 1.
                    if(activeNetwork.getType() == ConnectivityManager.TYPE_WIFI){
                        return NETWORK_TYPE_WIFI;
                    }
                    TelephonyManager mobile = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                    if(mobile != null) {
                        ret = getNetworkClass(mobile.getNetworkType());
                    }
                }
            }
        }catch (Exception ex) {
        }

            return ret;
    }

    /**
     * Groups raw TelephonyManager constants into report values; for example NETWORK_TYPE_HSPA
     * gives 3, NETWORK_TYPE_HSDPA gives 4, and any type not listed gives 6.
     */
    private static int getNetworkClass(int networkType){
        switch (networkType) {
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return NETWORK_TYPE_2G;

            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_UMTS:
                return NETWORK_TYPE_3G;

            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
                return NETWORK_TYPE_3_5G;

            case TelephonyManager.NETWORK_TYPE_LTE:
                return NETWORK_TYPE_4G;
            default:
                return NETWORK_TYPE_OTHER;
        }
    }
}
