// Stand-in for the adapter of ad network 1005 (AdManager's id 1005; neither it nor its SDK is in
// this repo): one shared rewarded-video stand-in, see StandInRewardedVideo.
package com.ixvotec.ads.provider1005;

import android.app.Activity;

import com.ixvotec.ads.standin.StandInRewardedVideo;

public class Provider1005 extends StandInRewardedVideo {
    private static Provider1005 instance;

    public static Provider1005 getInstance(Activity activity) {
        if (instance == null) {
            instance = new Provider1005();
        }
        return instance;
    }
}
