package com.ixvotec.ads;

/**
 * Callbacks from a network back to the game; each network fires only some of them.
 */
public interface AdListener {

    void onAdShown();

    /**
     * Every caller shown here passes false.
     */
    void onAdDismissed(boolean byuser);

    void onAdOpened();

    void onAdClosed();
}
