package com.ixvotec.util;

/**
 * A piece of work handed to GameThreadUtil to run on the game's thread.
 */
public interface UiCallback {
    /**
     * Runs on the engine's GL thread when queued through GameThreadUtil.
     */
    void onCallback();
}
