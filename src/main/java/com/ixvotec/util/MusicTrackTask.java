/*
 * Timer task that forwards each run to its player's tick, on the Timer's thread.
 */
package com.ixvotec.util;

import java.util.TimerTask;

class MusicTrackTask extends TimerTask {
    final MusicTrackPlayer owner;
    MusicTrackTask(MusicTrackPlayer owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.tick();
    }
}
