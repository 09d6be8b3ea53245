/*
 * Static helpers that read this app's package name, version code and version label from
 * PackageManager. They return -1 or null when the lookup throws.
 */
package com.ixvotec.crashreport.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class AppInfo {

    public static int getVersionCode(Context context) {
        // A ComponentName built from a context takes its package name from that context.
        final ComponentName componentName = new ComponentName(context, context.getClass());
        int versionCode = -1;
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(componentName.getPackageName(), 0);
            versionCode = packageInfo.versionCode;
        } catch (Exception e) {
        }
        return versionCode;
    }

    public static String getChannel() {
        // Always returns the fixed channel "0".
        return "0";
    }

    public static String getVersionString(Context context) {
        final String packageName = context.getPackageName();
        String version = null;
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
            // The label joins name and code, so versionName 2.1 with versionCode 15 gives
            // "2.1(15)".
            version = packageInfo.versionName + "(" + packageInfo.versionCode + ")";
        } catch (Exception e) {
        }
        return version;
    }

    public static String getPackageName(Context context) {
        return new ComponentName(context, context.getClass()).getPackageName();
    }

}
