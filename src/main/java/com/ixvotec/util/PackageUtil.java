/*
 * Checks whether packages are installed by asking the package manager for their info. A null
 * context or name, or a lookup that throws, counts as not installed.
 */
package com.ixvotec.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class PackageUtil {
    public static boolean isPackageInstalled(Context context, String packageName) {
        boolean installed = false;
        if (null != context && packageName != null) {
            try {
                context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_GIDS);
                installed = true;
            } catch (Exception ex) {
                installed = false;
            }
        }
        return installed;
    }

    public static boolean isGooglePlayInstalled(Context context) {
        // True only when both named packages resolve.
        return isPackageInstalled(context, "com.android.vending") &&
                null != getPackageInfoOrNull(context, "com.google.android.gsf");
    }

    /**
     * Returns the package's info, or null for null input or when the lookup throws.
     */
    public static PackageInfo getPackageInfoOrNull(Context context, String packageName) {
        if (null != context && null != packageName) {
            try {
                return context.getPackageManager().getPackageInfo(packageName, 0);
            } catch (Exception exception) {
            }
        }

        return null;
    }


}
