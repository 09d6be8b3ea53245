/*
 * Builds JSON text about the device and the app for the web pages, and writes a license string to
 * a private file. Each method reads the context from MessageBoxManager on every call, so the
 * manager must hold its context before any of them is used.
 */
package com.ixvotec.game.messagebox.ui.webview.util;

import android.content.Context;
import android.os.Build;

import com.ixvotec.game.messagebox.MessageBoxManager;
import com.ixvotec.game.messagebox.system.DeviceInfo;
import com.ixvotec.game.messagebox.ui.util.DensityUtil;
import com.ixvotec.game.messagebox.util.AppPackageUtil;
import com.ixvotec.game.messagebox.util.VersionUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;

/**
 * Device facts handed to the message web pages as JSON text.
 */
public class WebViewDeviceUtil {

    /**
     * Written to the app's files dir by saveLicenseFile.
     */
    public static final String LICENSE_FILE = "game_license";

    /**
     * If a put throws JSONException, the trace is printed and the object is returned with the keys
     * put before the failure.
     */
    public static String getDeviceInfo() {
        Context context = MessageBoxManager.getInstance().getContext();
        JSONObject json = new JSONObject();
        try {
            json.put("brand", Build.BRAND);
            json.put("model", Build.MODEL);
            json.put("os_version", VersionUtils.getOsVersion());
            // sdk_int is stored as a JSON number; the other values are strings.
            json.put("sdk_int", Build.VERSION.SDK_INT);
            json.put("language", Locale.getDefault().getLanguage());
            json.put("resolution", DensityUtil.getResolutionText(context));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * What a campaign page needs to tell this device and app apart.
     */
    public static String getActDeviceInfo() {
        Context context = MessageBoxManager.getInstance().getContext();
        JSONObject json = new JSONObject();
        try {
            json.put("uuid", DeviceInfo.getAndroidId(context));
            json.put("pkg", context.getPackageName());
            // A JSON number here, whereas WebParamUtils sends app_version as a string.
            json.put("app_version", AppPackageUtil.getAppVersion(context, context.getPackageName()));
            json.put("model", Build.MODEL);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    public static void saveLicenseFile(String license) {
        // A null license writes nothing, so any earlier file is left unchanged.
        if (license == null) {
            return;
        }
        FileOutputStream out = null;
        try {
            // MODE_PRIVATE replaces the file's earlier contents instead of appending to them.
            out = MessageBoxManager.getInstance().getContext().openFileOutput(LICENSE_FILE, Context.MODE_PRIVATE);
            // The license is written as UTF-8 bytes; write errors are printed, not thrown.
            out.write(license.getBytes("UTF-8"));
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    // The stream is closed even after a failed write, and a failure to close is
                    // ignored.
                    out.close();
                } catch (IOException e) {
                }
            }
        }
    }
}
