// Stand-in for AdMob's banner view (the ad SDK and its servers are not here): a plain grey box of
// the banner's size instead of an ad. A load answers onAdLoaded on the main thread; destroy()
// drops answers still to come.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class AdView extends View {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AdSize size = AdSize.BANNER;
    private AdListener adListener;

    public AdView(Context context) {
        super(context);
        setBackgroundColor(Color.rgb(200, 200, 200));
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdSize(AdSize adSize) {
        size = adSize;
        requestLayout();
    }

    public void setAdListener(AdListener listener) {
        adListener = listener;
    }

    /**
     * This loads even with no ad unit id set, unlike AdMob, which throws IllegalStateException
     * then.
     */
    public void loadAd(AdRequest request) {
        handler.post(() -> {
            if (adListener != null) {
                adListener.onAdLoaded();
            }
        });
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension(resolveSize((int) (size.widthDp * density), widthMeasureSpec),
                resolveSize((int) (size.heightDp * density), heightMeasureSpec));
    }
}
