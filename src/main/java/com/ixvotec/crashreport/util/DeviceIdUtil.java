/*
 * Reads the ANDROID_ID setting through the content resolver and returns an empty string if the
 * lookup throws; the setting itself may still come back null.
 */
package com.ixvotec.crashreport.util;

import android.content.Context;
import android.provider.Settings;

public class DeviceIdUtil {
    public static String getAndroidId(Context context) {
        String androidId = "";
        try {
            androidId = Settings.System.getString(context.getContentResolver(), Settings.System.ANDROID_ID);
        } catch (Exception e) {
            androidId = "";
        }
        return androidId;
    }

}
