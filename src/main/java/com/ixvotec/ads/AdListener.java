package com.ixvotec.ads;

/**
 * Callbacks from a network back to the game; each network fires only some of them.
 */
public interface AdListener {

    void onAdShown();

    /**
     * byUser: the user closed the ad before it ended. False: the ad ran to its end (a rewarded
     * video was watched).
     */
    void onAdDismissed(boolean byUser);

    void onAdOpened();

    void onAdClosed();
}
