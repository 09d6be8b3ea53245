package com.ixvotec.game.messagebox.ui;

/**
 * Called when the user asks MsgBoxNetworkStateViewFlipper to load the page again.
 */
public interface RequestLoadCallback {
    /**
     * Runs after the flipper has switched back to its loading page.
     */
    void onRequestLoad();
}
