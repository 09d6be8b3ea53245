package com.ixvotec.ads;

/**
 * Callbacks from a network back to the game; each network fires only some of them.
 */
public interface AdListener {

    void onAdShown();

    /**
     * byuser: the user closed the ad before it ended. Every caller shown here passes false: the ad
     * ran to its end (a rewarded video was watched).
     */
    void onAdDismissed(boolean byuser);

    void onAdOpened();

    void onAdClosed();
}
