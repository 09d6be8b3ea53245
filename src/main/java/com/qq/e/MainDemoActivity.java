/*
 * Launcher screen for the ad demos: it reuses the share layout, reveals the banner button's
 * container and wires two buttons. The banner button opens the banner demo screen. The
 * interstitial button builds a fresh interstitial on each tap, loads it and shows it as soon as
 * loading finishes.
 */
package com.qq.e;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.CookieSyncManager;
import android.widget.Button;

import com.ixvotec.tiles2mod.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class MainDemoActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        // Creates the cookie sync singleton up front, as the platform requires before any
        // getInstance call.
        CookieSyncManager.createInstance(this);

        this.setupBannerButton();
        this.setupInterstitialButton();
        
    }

    private void setupBannerButton() {
        Button bannerButton = this.findViewById(R.id.div_banner);
        // The layout keeps the demo buttons hidden for the share screen; this screen shows them.
        ((View) bannerButton.getParent()).setVisibility(View.VISIBLE);
        bannerButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // An explicit intent, so the target is resolved by class within this app.
                intent.setClass(MainDemoActivity.this, BannerDemoActivityADMOB.class);
                MainDemoActivity.this.startActivity(intent);
            }
        });

    }

    private void setupInterstitialButton() {
        Button interstitialButton = this.findViewById(R.id.browser_interstitial);
        interstitialButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

            	// Each tap replaces the field with a new interstitial, so the listener below acts
            	// on whichever instance the field holds when a callback fires.
            	interstitialAd = new InterstitialAd(MainDemoActivity.this); 
            	interstitialAd.setAdUnitId(Constants.InterteristalAdUnitId);
            	interstitialAd.setAdListener(new AdListener() {
            	    @Override
            	    public void onAdClosed() {
            	    	Log.i("admsg:", "******Interstitial onAdClosed");
            	    }

            	    @Override
            	    public void onAdFailedToLoad(int errorCode) {
            	    	Log.i("admsg:", "******Interstitial onAdFailedToLoad errorCode:" 
            	    			+ AdMobHelper.getErrorReason(errorCode));
            	    }

            	    @Override
            	    public void onAdLeftApplication() {
            	    	Log.i("admsg:", "******Interstitial onAdLeftApplication");
            	    }

            	    @Override
            	    public void onAdOpened() {
            	    	Log.i("admsg:", "******Interstitial onAdOpened");
            	    }

            	    @Override
            	    public void onAdLoaded() {
            	    	// Shows the ad as soon as it loads, so one tap leads to a visible ad with
            	    	// no second action.
            	    	interstitialAd.show();  
                    	Log.i("admsg:", "******Interstitial onAdLoaded");
            	    }
            	});
            	// Create ad request.
            	interstitialAd.loadAd(new AdRequest.Builder().build());
            	                
            }
        });
     
    }
    /**
     * Latest interstitial, kept as a field so the anonymous listener can reach it after onClick
     * returns.
     */
    InterstitialAd interstitialAd;
}
