// Stand-in base for the ad networks behind com.ixvotec.ads.provider1001, provider1002 and
// provider1005 (their adapters and SDKs are not in this repo): a rewarded video that is never
// fetched or played. init and load make one "video" ready on the main thread; show() on a ready
// one tells the listener it was shown and then dismissed with false (watched to the end, as the
// repo's other providers report it) and loads the next; with none ready it answers false.
package com.ixvotec.ads.standin;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.ixvotec.ads.AdListener;
import com.ixvotec.ads.AudioVolumeProvider;

public abstract class StandInRewardedVideo extends AudioVolumeProvider {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AdListener listener;
    private boolean ready;

    @Override
    public void init(Activity activity) {
        load();
    }

    @Override
    public void load() {
        handler.post(() -> ready = true);
    }

    @Override
    public boolean isReady() {
        return ready;
    }

    @Override
    public boolean show() {
        if (!ready) {
            return false;
        }
        ready = false;
        handler.post(() -> {
            if (listener != null) {
                listener.onAdShown();
                listener.onAdDismissed(false);
            }
        });
        load();
        return true;
    }

    @Override
    public void setListener(AdListener l) {
        listener = l;
    }
}
