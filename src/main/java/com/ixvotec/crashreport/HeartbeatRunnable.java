package com.ixvotec.crashreport;

class HeartbeatRunnable implements Runnable {
    final MainThreadWatchdog owner;
    HeartbeatRunnable(MainThreadWatchdog owner) {
        this.owner = owner;
    }
    // Reschedules itself and restarts the pending ANR task
    @Override
    public void run() {
        // Reposting itself first keeps the cycle going; removing before posting leaves at most one
        // anrTask pending.
        owner.mainHandler.postDelayed(this, MainThreadWatchdog.INTERVAL);
        owner.backgroundHandler.removeCallbacks(owner.anrTask);
        owner.backgroundHandler.postDelayed(owner.anrTask, MainThreadWatchdog.DELAY);
    }
}
