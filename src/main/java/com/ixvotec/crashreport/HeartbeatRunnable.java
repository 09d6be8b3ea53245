package com.ixvotec.crashreport;

class HeartbeatRunnable implements Runnable {
    final PeriodicTimer owner;
    HeartbeatRunnable(PeriodicTimer owner) {
        this.owner = owner;
    }
    // Reschedules itself and restarts the pending heartbeat task
    @Override
    public void run() {
        // Reposting itself first keeps the cycle going; removing before posting leaves at most one
        // heartbeatTask pending.
        owner.scheduler.postDelayed(this, PeriodicTimer.INTERVAL);
        owner.handler.removeCallbacks(owner.heartbeatTask);
        owner.handler.postDelayed(owner.heartbeatTask, PeriodicTimer.DELAY);
    }
}
