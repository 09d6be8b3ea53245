package com.ixvotec.game.messagebox.ui.webview.util;

import android.content.Context;

import com.ixvotec.game.messagebox.system.DeviceInfo;
import com.ixvotec.game.messagebox.util.AppPackageUtil;

import java.util.HashMap;

/**
 * Query parameters for the signed urls of the web page bridge.
 */
public class WebParamUtils {

    /**
     * Adds the device's id and the app's version code to the page's own parameters.
     */
    public static HashMap<String, String> addCommonParams(Context context, HashMap<String, String> params) {
        // Changes and returns the same map. Existing uuid and app_version values are overwritten.
        params.put("uuid", DeviceInfo.getAndroidId(context));
        params.put("app_version", String.valueOf(AppPackageUtil.getAppVersion(context, context.getPackageName())));
        return params;
    }

    /**
     * The parameters written into the url: the encoded ones, as signed.
     */
    public static HashMap<String, String> buildUrlParams(Context context, HashMap<String, String> encodedParams) {
        // A copy, so later changes to the url map leave the caller's map alone. The context is not
        // read.
        return new HashMap<String, String>(encodedParams);
    }
}
