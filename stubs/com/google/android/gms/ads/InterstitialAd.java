// Stand-in for AdMob's interstitial ad (the ad SDK and its servers are not here): no ad is
// fetched or drawn. A load answers onAdLoaded on the main thread; b() (show) on a loaded ad
// answers onAdOpened and then onAdClosed, as if the user closed it at once. Called under real
// names (setAdUnitId, setAdListener, loadAd) and shrunk ones (a(String), a(AdListener),
// a(AdRequest), a() for "is loaded", b() for show).
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AdListener adListener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void a(String adUnitId) {
        setAdUnitId(adUnitId);
    }

    public void setAdListener(AdListener listener) {
        adListener = listener;
    }

    public void a(AdListener listener) {
        setAdListener(listener);
    }

    public void loadAd(AdRequest request) {
        handler.post(() -> {
            loaded = true;
            if (adListener != null) {
                adListener.onAdLoaded();
            }
        });
    }

    public void a(AdRequest request) {
        loadAd(request);
    }

    public boolean a() {
        return loaded;
    }

    public void b() {
        if (!loaded) {
            return;
        }
        loaded = false;
        handler.post(() -> {
            if (adListener != null) {
                adListener.onAdOpened();
                adListener.onAdClosed();
            }
        });
    }
}
