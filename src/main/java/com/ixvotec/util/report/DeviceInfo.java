/*
 * Gathers identity strings from the build constants, the package manager and prefs. The version
 * getters share getPackageInfo and return an empty string when it fails.
 */
package com.ixvotec.util.report;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.text.TextUtils;

import com.ixvotec.util.AppInfo;
import com.ixvotec.util.PrefsUtil;

import java.util.UUID;

/**
 * Device and app identity for reports and the engine.
 */
public class DeviceInfo {

    /**
     * A random id made on first use and kept in prefs, so it stays the same for this install.
     */
    public static synchronized String getUuid(Context context) {
        // Synchronized so that two first calls at once cannot each make and save a different id;
        // isEmpty also makes a new id when an empty string was stored.
        String uuid = PrefsUtil.getStringWithDefault("key_uuid", null);
        if (TextUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
            PrefsUtil.saveString("key_uuid", uuid);
        }
        return uuid;
    }

    public static DeviceInfoData getDeviceData(Context context) {
        DeviceInfoData data = new DeviceInfoData();
        data.brand = Build.BRAND;
        data.model = Build.MODEL;
        data.osVersion = Build.VERSION.SDK_INT;
        data.clientVersion = getVersionName(context);
        return data;
    }

    public static String getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        // versionCode is the package's int code turned into text, or an empty string when the
        // package info cannot be read.
        return info == null ? "" : String.valueOf(info.versionCode);
    }

    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static String getDeviceId(Context context) {
        return AppInfo.getAndroidId(context);
    }

    private static PackageInfo getPackageInfo(Context context) {
        // Any failure of the lookup becomes null, which both version getters map to an empty
        // string.
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }
}
