package com.ixvotec.game.messagebox.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

/**
 * Installed-app queries for the web page bridge.
 */
public class AppPackageUtil {

    /**
     * The package's version code, or 0 when it is not installed.
     */
    public static int getAppVersion(Context context, String packageName) {
        try {
            // Flag 0 asks for no extra package details.
            return context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        // A null context or name counts as not installed.
        if (context == null || packageName == null) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Starts the package's launcher activity; false when it has none.
     */
    public static boolean launchApp(Context context, String packageName) {
        // Null when the package is missing or has no launcher activity.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            return false;
        }
        // Needed when the context is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        return true;
    }
}
