/*
 * Demo screen that shows one banner ad in the banner container and reloads it when the refresh
 * button is tapped. Each load replaces the previous AdView, and the lifecycle callbacks pause,
 * resume and destroy whichever view is current. The listener callbacks only log.
 */
package com.qq.e;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.ixvotec.tiles2mod.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.AdSize;

public class BannerDemoActivityADMOB extends Activity {
    private RelativeLayout adContainer;
    private Button refreshButton;
    /**
     * The current banner, replaced on every load; the lifecycle methods act on it.
     */
    private AdView adView;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_banner_demo);

        adContainer = this.findViewById(R.id.banner);
        refreshButton = this.findViewById(R.id.refresh);
        refreshButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            	loadBannerAd();
            }
        });
        loadBannerAd();
    }

   
    @Override
    protected void onPause() {
        // adView is already set by loadBannerAd in onCreate, so it is non-null whenever this
        // lifecycle method runs.
        adView.pause();
        super.onPause();
    }

   
    @Override
    protected void onResume() {
        super.onResume();
        adView.resume();
    }

    @Override
    protected void onDestroy() {
    	adView.destroy();
        super.onDestroy();
    }
   

    /**
     * Destroys any previous banner before building a new one, so only one AdView exists at a time.
     * The container is emptied and then given the new view at full width and wrapped height. The
     * listener is attached before loadAd so that no load callback is missed.
     */
    final void loadBannerAd(){
    	if (adView != null) {
    		adView.destroy();
    	}
    	adView = new AdView(this);
        adView.setAdUnitId(Constants.BannerAdUnitId);
        adView.setAdSize(AdSize.BANNER);
        adContainer.removeAllViews();
        adContainer.addView(adView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        adView.setAdListener(new AdListener() {

            @Override
            public void onAdClosed() {
            	Log.i("admsg:", "******Banner onAdClosed");
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
            	// The error code is mapped to a readable reason, and an unknown code logs an empty
            	// reason.
            	Log.i("admsg:", "******Banner onAdFailedToLoad error:" + AdMobHelper.getErrorReason(errorCode));
            }

            @Override
            public void onAdLeftApplication() {
            	Log.i("admsg:", "******Banner onAdLeftApplication");
            }

            @Override
            public void onAdOpened() {
            	Log.i("admsg:", "******Banner onAdOpened");
            }

            @Override
            public void onAdLoaded() {
            	Log.i("admsg:", "******Banner onAdLoaded");
            }

        });
        adView.loadAd(new AdRequest.Builder().build());
    }
    
}
