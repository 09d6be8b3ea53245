package com.ixvotec.crashreport;

class HeartbeatRunnable implements Runnable {
    final MainThreadWatchdog owner;
    HeartbeatRunnable(MainThreadWatchdog owner) {
        this.owner = owner;
    }
    // Reschedules itself and restarts the pending heartbeat task
    @Override
    public void run() {
        // Reposting itself first keeps the cycle going; removing before posting leaves at most one
        // heartbeatTask pending.
        owner.scheduler.postDelayed(this, MainThreadWatchdog.INTERVAL);
        owner.handler.removeCallbacks(owner.heartbeatTask);
        owner.handler.postDelayed(owner.heartbeatTask, MainThreadWatchdog.DELAY);
    }
}
