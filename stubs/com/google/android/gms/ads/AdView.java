// Stand-in for AdMob's banner view (the ad SDK and its servers are not here): a plain grey box of
// the banner's size instead of an ad. Shrunk names: a(String) ad unit, a(AdSize) size, a(AdListener),
// a(AdRequest) load (answers onAdLoaded on the main thread), c() pause, d() resume, a() destroy
// (drops answers still to come).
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

    public void a(String adUnitId) {
    }

    public void a(AdSize adSize) {
        size = adSize;
        requestLayout();
    }

    public void a(AdListener listener) {
        adListener = listener;
    }

    public void a(AdRequest request) {
        handler.post(() -> {
            if (adListener != null) {
                adListener.onAdLoaded();
            }
        });
    }

    public void c() {
    }

    public void d() {
    }

    public void a() {
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension(resolveSize((int) (size.widthDp * density), widthMeasureSpec),
                resolveSize((int) (size.heightDp * density), heightMeasureSpec));
    }
}
