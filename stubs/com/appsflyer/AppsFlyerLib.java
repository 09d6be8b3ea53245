// Stand-in for the AppsFlyer attribution SDK (its servers can't be had here), under the names the
// code calls: b(key) and c(currency) set it up, a(Context) starts tracking, a(Activity) and
// b(Activity) follow a screen's resume and pause, trackEvent records an event (eventsForTest()
// gives them as "name {values}"). Nothing is sent.
package com.appsflyer;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AppsFlyerLib {
    private static final List<String> events = new ArrayList<>();

    public static void b(String devKey) {
    }

    public static void c(String currencyCode) {
    }

    public static void a(Context context) {
    }

    public static void a(Activity activity) {
    }

    public static void b(Activity activity) {
    }

    public static synchronized void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
        events.add(eventName + " " + eventValues);
    }

    /** Test hook: the events tracked so far. */
    public static synchronized List<String> eventsForTest() {
        return new ArrayList<>(events);
    }
}
