// Stand-in for the Facebook SDK's app-events logger: activateApp(Context, appId) marks the app
// active, deactivateApp(Context) marks it inactive, newLogger(Context) makes a logger and
// logEvent(name) logs an event. Nothing is sent.
package com.facebook.appevents;

import android.content.Context;

public class AppEventsLogger {
    public static void activateApp(Context context, String applicationId) {
    }

    public static void deactivateApp(Context context) {
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logEvent(String eventName) {
    }
}
