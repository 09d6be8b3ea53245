package com.ixvotec.util;

import android.util.Log;

/**
 * The app's log lines, all through android.util.Log under the caller's tag.
 */
public class LogUtil {

    public static void log(String tag, String msg) {
        // String.valueOf turns a null message into the text "null".
        Log.i(tag, String.valueOf(msg));
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void logFormat(String tag, String format, Object... args) {
        // A format that does not match args throws here instead of logging.
        log(tag, String.format(format, args));
    }
}
