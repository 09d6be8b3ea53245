// Stand-in for the Facebook SDK's app-events logger under its shrunk names: a(Context, appId)
// marks the app active, a(Context) marks it inactive, b(Context) makes a logger and a(name) logs
// an event. Nothing is sent.
package com.facebook.a;

import android.content.Context;

public class a_2 {
    public static void a(Context context, String applicationId) {
    }

    public static void a(Context context) {
    }

    public static a_2 b(Context context) {
        return new a_2();
    }

    public void a(String eventName) {
    }
}
