// Stand-in for the adapter of ad network 1001 (AdManager's id 1001; neither it nor its SDK is in
// this repo): one shared rewarded-video stand-in, see StandInRewardedVideo.
package com.ixvotec.ads.provider1001;

import android.app.Activity;

import com.ixvotec.ads.standin.StandInRewardedVideo;

public class Provider1001 extends StandInRewardedVideo {
    private static Provider1001 instance;

    public static Provider1001 getInstance(Activity activity) {
        if (instance == null) {
            instance = new Provider1001();
        }
        return instance;
    }
}
