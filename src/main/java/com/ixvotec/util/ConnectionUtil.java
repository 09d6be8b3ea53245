package com.ixvotec.util;

import android.content.Context;

import com.ixvotec.crashreport.util.NetworkUtil;
import com.ixvotec.game.messagebox.report.NetworkTypeHelper;

/**
 * Network state for the game: the type is the app's own code (1 wifi, 2 2G, 3 3G, 4 3.5G, 5 4G,
 * 6 other or none) that the message box reports too.
 */
public class ConnectionUtil {

    public static int getNetworkType(Context context) {
        // Returns the same codes the message box reports.
        return NetworkTypeHelper.getNetworkType(context);
    }

    public static boolean isConnected(Context context) {
        // Type 6 means both "other" and "none", so use this to tell whether there is a connection
        // at all.
        return NetworkUtil.isNetworkConnected(context);
    }
}
