// Stand-in for the Chartboost ad SDK (its servers are not here): no video is fetched or played.
// cacheRewardedVideo(location) makes one "video" ready there; showRewardedVideo(location) on a
// ready one tells the delegate it was displayed, completed and dismissed (only displayed and
// dismissed while a test has called closeRewardedVideosEarlyForTest(true)), and on none that it
// failed to load; both on the main thread. No ad stays on screen, so onBackPressed() consumes
// nothing. The lifecycle calls do nothing.
package com.chartboost.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.chartboost.sdk.Libraries.CBLogging;
import com.chartboost.sdk.Model.CBError;

import java.util.HashSet;
import java.util.Set;

public class Chartboost {
    private static final Set<String> cachedRewardedVideos = new HashSet<>();
    private static ChartboostDelegate delegate;
    private static boolean closedEarly;

    public static void startWithAppId(Activity activity, String appId, String appSignature) {
    }

    public static void setLoggingLevel(CBLogging.Level level) {
    }

    public static void setDelegate(ChartboostDelegate chartboostDelegate) {
        delegate = chartboostDelegate;
    }

    public static void onCreate(Activity activity) {
    }

    public static void onStart(Activity activity) {
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    public static void onStop(Activity activity) {
    }

    public static void onDestroy(Activity activity) {
    }

    public static boolean onBackPressed() {
        return false;
    }

    public static void cacheRewardedVideo(String location) {
        cachedRewardedVideos.add(location);
    }

    public static boolean hasRewardedVideo(String location) {
        return cachedRewardedVideos.contains(location);
    }

    public static void showRewardedVideo(final String location) {
        final boolean ready = cachedRewardedVideos.remove(location);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (delegate == null) {
                return;
            }
            if (ready) {
                delegate.didDisplayRewardedVideo(location);
                if (!closedEarly) {
                    // The reward is always 1 here; Chartboost passes the amount set for the
                    // location.
                    delegate.didCompleteRewardedVideo(location, 1);
                }
                delegate.didDismissRewardedVideo(location);
            } else {
                delegate.didFailToLoadRewardedVideo(location, CBError.CBImpressionError.NO_AD_FOUND);
            }
        });
    }

    /** Test hook: true makes the player close later videos before their end. */
    public static void closeRewardedVideosEarlyForTest(boolean early) {
        closedEarly = early;
    }
}
