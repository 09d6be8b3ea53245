/*
 * Wraps one Google Mobile Ads interstitial behind AdProvider. A single shared instance keeps the
 * activity from its first getInstance call. init, or the first load, builds the interstitial with
 * one ad request that later loads reuse. Of the SDK's events, only opened and closed reach the
 * AdListener, and show displays the ad only once it has loaded. The lifecycle hooks do nothing
 * here.
 */
package com.ixvotec.ads.admob;

import android.app.Activity;

import com.ixvotec.ads.AdListener;
import com.ixvotec.ads.AdProvider;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class AdmobProvider implements AdProvider {

    private InterstitialAd interstitial;
    private AdRequest adRequest;
    private static AdmobProvider instance;
    /**
     * Replaced by every createProvider call that passes a listener, since all callers share this
     * instance.
     */
    AdListener listener;
    private Activity activity;

    public AdmobProvider(Activity activity) {
        this.activity = activity;
    }

    /**
     * Later calls return the same object, and any different activity they pass is ignored.
     */
    public static AdmobProvider getInstance(Activity activity) {
        if (instance == null) {
            synchronized (AdmobProvider.class) {
                if (instance == null) {
                    instance = new AdmobProvider(activity);
                }
            }
        }
        return instance;
    }

    @Override
    public void init(Activity activity) {
        // Uses the activity passed here, not the stored one. Calling init again replaces the
        // interstitial, and any ad the old one had loaded is no longer reachable.
        interstitial = new InterstitialAd(activity);
        interstitial.setAdUnitId("YOUR_ADMOB_AD_UNIT_ID");
        interstitial.setAdListener(adListener);
        adRequest = new AdRequest.Builder().build();
    }

    /**
     * Loaded, failed and left-application events do nothing beyond the SDK defaults, so a failed
     * load is not retried here; a request is sent again only on the next load call.
     */
    private com.google.android.gms.ads.AdListener adListener = new com.google.android.gms.ads.AdListener() {
        @Override
        public void onAdClosed() {
            super.onAdClosed();
            if (listener != null) {
                listener.onAdClosed();
            }
        }

        @Override
        public void onAdFailedToLoad(int i) {
            super.onAdFailedToLoad(i);
        }

        @Override
        public void onAdLeftApplication() {
            super.onAdLeftApplication();
        }

        @Override
        public void onAdOpened() {
            super.onAdOpened();
            if (listener != null) {
                listener.onAdOpened();
            }
        }

        @Override
        public void onAdLoaded() {
            super.onAdLoaded();
        }
    };

    private void loadAd() {


        // Lets load work without init by building the interstitial from the activity kept at
        // construction.
        if (interstitial == null) {
            interstitial = new InterstitialAd(activity);
            interstitial.setAdUnitId("YOUR_ADMOB_AD_UNIT_ID");
            interstitial.setAdListener(adListener);
            adRequest = new AdRequest.Builder().build();
        }
        // With an ad already loaded no new request is sent.
        if (interstitial != null && interstitial.isLoaded()) {
            //已经准备好
        } else {
            try {
                interstitial.loadAd(adRequest);
            } catch (Exception e) {

            }
        }

    }

    @Override
    public void onStart(Activity activity) {
    }

    @Override
    public void onResume(Activity activity) {
    }

    @Override
    public void onPause(Activity activity) {
    }

    @Override
    public void onStop(Activity activity) {
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onDestroy(Activity activity) {
    }

    @Override
    public boolean isReady() {
        return true;
    }

    /**
     * Returns false only when an interstitial exists but has not finished loading. show does not
     * start another load, so the next ad needs another load call.
     */
    @Override
    public boolean show() {
        try {
            if (interstitial != null) {
                if (interstitial.isLoaded()) {
                    interstitial.show();
                    return true;
                } else {
                    return false;
                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return true;
    }

    @Override
    public void load() {
        loadAd();
    }

    @Override
    public void setListener(AdListener l) {
        listener = l;
    }
}
