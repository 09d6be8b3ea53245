// Stand-in for the adapter of ad network 1002 (AdManager's id 1002; neither it nor its SDK is in
// this repo): one shared rewarded-video stand-in, see StandInRewardedVideo.
package com.ixvotec.ads.provider1002;

import android.app.Activity;

import com.ixvotec.ads.standin.StandInRewardedVideo;

public class Provider1002 extends StandInRewardedVideo {
    private static Provider1002 instance;

    public static Provider1002 getInstance(Activity activity) {
        if (instance == null) {
            instance = new Provider1002();
        }
        return instance;
    }
}
