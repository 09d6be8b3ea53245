// Stand-in for an outside stats/session SDK's base class: keeps whether it is enabled and
// started, and the lifecycle it is told of; it sends nothing.
package com.sdk.core;

import android.content.Context;

public class ServiceBase {
    private static boolean enabled;
    private static boolean started;
    private static boolean resumed;

    public static void setEnabled(boolean value) {
        enabled = value;
    }

    public static void start(Context context) {
        started = enabled && context != null;
    }

    public static void onResume(Context context) {
        resumed = started;
    }

    public static void onPause(Context context) {
        resumed = false;
    }
}
