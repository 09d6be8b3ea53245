/*
 * Sends game analytics events to AppsFlyer through AppsFlyerLib.trackEvent. Each call builds a
 * fresh string-keyed map and sends it with the application context of the context it is given. The
 * public methods fix the item or event name, and the two private helpers wrap that name into the
 * shared consume-item and game-playing events.
 */
package com.ixvotec.analytics;

import android.content.Context;

import com.appsflyer.AppsFlyerLib;

import java.util.HashMap;
import java.util.Map;

public class AppsFlyerTracker {

    public static void trackOpen(Context context, int id){
        Map<String, Object> eventMap = new HashMap<String, Object>();
        eventMap.put("af_source", id);
        AppsFlyerLib.trackEvent(context.getApplicationContext(), "af_open", eventMap);
    }

    public static void trackDiamondConsumed(Context context, int count){
        trackItemConsume(context, "af_item_diamond", count);
    }

    public static void trackRoundEnd( Context context){
        trackGamePlaying( context, "af_round_end");
    }

    private static void trackItemConsume(Context context, String itemType, int number){
        Map<String, Object> eventMap = new HashMap<String, Object>();
        eventMap.put("af_item_type", itemType);
        // The count is passed on unchanged, so zero or negative counts are sent as they are.
        eventMap.put("af_item_count", number);
        AppsFlyerLib.trackEvent(context.getApplicationContext(), "af_consume_item", eventMap);
    }

    private static void trackGamePlaying(Context context, String eventType){
        Map<String, Object> eventMap = new HashMap<String, Object>();
        eventMap.put("af_event_type", eventType);
        AppsFlyerLib.trackEvent(context.getApplicationContext(), "af_game_playing", eventMap);
    }
}
