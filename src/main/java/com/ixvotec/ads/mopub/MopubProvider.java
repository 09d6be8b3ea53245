/*
 * Drives one MoPub interstitial through the AdProvider contract. The constructor starts a load at
 * once. The interstitial is built lazily and reused, bound to the stored activity with this object
 * as its listener. isReady restarts loading whenever no ad is ready, and onDestroy tears the
 * interstitial down and drops the shared instance. Only the shown and dismissed events reach the
 * AdListener.
 */
package com.ixvotec.ads.mopub;

import android.app.Activity;
import android.util.Log;

import com.ixvotec.ads.AdListener;
import com.ixvotec.ads.AudioVolumeProvider;
import com.mopub.common.MoPub;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;

/**
 * MoPub interstitial that reports shown and dismissed events; the activity from the first
 * getInstance call is kept until it is destroyed.
 */
public class MopubProvider extends AudioVolumeProvider implements MoPubInterstitial.InterstitialAdListener {

    private String adUnitId = "YOUR_MOPUB_AD_UNIT_ID";

    private static MopubProvider instance;
    private AdListener listener ;
    MoPubInterstitial interstitial;
    private Activity activity;

    private MopubProvider(Activity activity) {
        super();
        this.activity = activity;
        // Loading begins with the first getInstance call, so an ad may be ready by the time one is
        // asked for.
        load();
    }

    @Override
    public void load() {
        if (interstitial == null) {
            interstitial = new MoPubInterstitial(activity, adUnitId);
            interstitial.setInterstitialAdListener(this);
        }
        // Runs on every call, including each isReady that finds no ad ready.
        interstitial.load();
    }

    public static MopubProvider getInstance(Activity activity) {
        if (instance == null) {
            synchronized (MopubProvider.class) {
                if (instance == null) {
                    instance = new MopubProvider(activity);
                }
            }
        }
        return instance;
    }

    @Override
    public void onInterstitialLoaded(MoPubInterstitial interstitial) {
        Log.i("ly", "onInterstitialLoaded");
    }

    @Override
    public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode) {
        Log.i("ly", "onInterstitialFailed ");
    }

    @Override
    public void onInterstitialShown(MoPubInterstitial interstitial) {
        Log.i("ly", "onInterstitialShown");
        if (listener != null) {
            listener.onAdShown();
        }
    }

    @Override
    public void onInterstitialClicked(MoPubInterstitial interstitial) {
        Log.i("ly", "onInterstitialClicked");
    }

    @Override
    public void onInterstitialDismissed(MoPubInterstitial interstitial) {
        Log.i("ly", "onInterstitialDismissed");
        // Every dismissal is reported as not made by the user, because this callback does not tell
        // the two apart.
        if (listener != null) {
            listener.onAdDismissed(false);
        }
    }

    @Override
    public void onResume(Activity activity) {
        MoPub.onResume(activity);
    }

    @Override
    public void onPause(Activity activity) {
        MoPub.onPause(activity);
        Log.i("ly", "onPaused");
    }

    /**
     * The next getInstance call builds a new provider for its activity.
     */
    @Override
    public void onDestroy(Activity activity) {
        // The field still points at the destroyed interstitial, so this object should not be used
        // after onDestroy.
        interstitial.destroy();
        instance = null;
    }

    @Override
    public boolean isReady() {
        // Polled by AdManager.hasReadyAd, so checking readiness also starts loading.
        boolean ready = interstitial.isReady();
        if(!ready) {
            load();
        }
        return ready ;
    }

    @Override
    public boolean show() {
        try {
            // Any exception is swallowed, and true is returned whether or not an ad was shown.
            interstitial.show();
        } catch (Exception e) {
        }
        return true;
    }

    @Override
    public void setListener(AdListener l) {
        listener = l;
    }
}
