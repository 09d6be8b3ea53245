/*
 * Shows Chartboost rewarded videos from the single location "Achievements" and turns the SDK's
 * delegate callbacks into AdListener events. init starts the SDK with the primary credentials,
 * sets the delegate and passes on the activity's creation step. Each onResume asks the SDK to
 * cache a video, isReady asks whether one is cached, and show plays it. A shared completed flag
 * links the complete and dismiss callbacks so that each video gives the listener one dismissal.
 */
package com.ixvotec.ads.chartboost;

import android.app.Activity;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Libraries.CBLogging;
import com.chartboost.sdk.Model.CBError;
import com.ixvotec.ads.AdListener;
import com.ixvotec.ads.AudioVolumeProvider;
import com.ixvotec.util.report.ad.AdErrorReporter;

/**
 * AD Provider : chart boost
 */
public class ChartboostProvider extends AudioVolumeProvider {

    private String appId = "YOUR_CHARTBOOST_APP_ID";
    private String appSignature = "YOUR_CHARTBOOST_APP_SIGNATURE";

    private String secondaryAppId = "YOUR_SECONDARY_CHARTBOOST_APP_ID";
    private String secondaryAppSignature = "YOUR_SECONDARY_CHARTBOOST_APP_SIGNATURE";

    private static ChartboostProvider instance;
    AdListener listener;
    /**
     * Set when a video finishes and cleared by the dismiss callback, so a dismissal that follows
     * completion is not reported a second time.
     */
    private boolean completed;


    /**
     * The activity is not used here; the SDK receives its activity in init.
     */
    public ChartboostProvider(Activity activity) {
    }

    public static ChartboostProvider getInstance(Activity activity) {
        if (instance == null) {
            synchronized (ChartboostProvider.class) {
                if (instance == null) {
                    instance = new ChartboostProvider(activity);
                }
            }
        }
        return instance;
    }

    /**
     * The rewarded-video events map to onAdShown and onAdDismissed (a video closed before its end
     * is dismissed by the user); load failures are only reported, not passed to the listener.
     */
    private ChartboostDelegate delegate = new ChartboostDelegate() {
        @Override
        public void didCompleteRewardedVideo(String location, int reward) {
            super.didCompleteRewardedVideo(location, reward);
            completed = true;
            if (listener != null) {
                // Completed: not dismissed by the user.
                listener.onAdDismissed(false);
            }
        }

        @Override
        public void didDismissRewardedVideo(String location) {
            super.didDismissRewardedVideo(location);
            // Example: complete followed by dismiss gives onAdDismissed(false) once, while dismiss
            // alone gives onAdDismissed(true).
            if (listener != null && !completed) {
                listener.onAdDismissed(true);
            }
            completed = false;
        }

        @Override
        public void didDisplayRewardedVideo(String location) {
            super.didDisplayRewardedVideo(location);
            if (listener != null) {
                listener.onAdShown();
            }
        }

        @Override
        public void didFailToLoadRewardedVideo(String location, CBError.CBImpressionError error) {
            super.didFailToLoadRewardedVideo(location, error);

            // Callers notice the failure only as isReady staying false until a later onResume
            // requests a video again.
            new AdErrorReporter().report(3, -1, error.toString());
        }
    };

    @Override
    public void init(Activity activity) {
        Chartboost.startWithAppId(activity, appId, appSignature);
        Chartboost.setLoggingLevel(CBLogging.Level.INTEGRATION);
        Chartboost.setDelegate(delegate);
        Chartboost.onCreate(activity);
    }

    @Override
    public void onStart(Activity activity) {
        Chartboost.onStart(activity);
    }

    @Override
    public void onResume(Activity activity) {
        Chartboost.onResume(activity);
        // A new cache request goes out on every resume, and isReady stays false until one is
        // cached.
        Chartboost.cacheRewardedVideo("Achievements");

    }

    @Override
    public void onPause(Activity activity) {
        Chartboost.onPause(activity);
    }

    @Override
    public void onStop(Activity activity) {
        Chartboost.onStop(activity);
    }

    @Override
    public boolean onBackPressed() {
        // True means Chartboost handled the back press itself, so the activity should not act on
        // it.
        return Chartboost.onBackPressed();
    }


    @Override
    public void onDestroy(Activity activity) {
        Chartboost.onDestroy(activity);
    }

    @Override
    public boolean isReady() {
        return Chartboost.hasRewardedVideo("Achievements");
    }

    @Override
    public boolean show() {
        // Plays without checking the cache and returns true in every case, so isReady is the only
        // readiness check.
        Chartboost.showRewardedVideo("Achievements");
        return true;
    }

    @Override
    public void setListener(AdListener l) {
        listener = l;
    }
}
