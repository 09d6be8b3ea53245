package com.ixvotec.crashreport;

/**
 * Receives the thread stacks from the main-thread watchdog when the main thread missed its
 * heartbeats.
 */
public interface WatchdogCallback
{
    /**
     * Called on the background thread that runs anrTask, not on the main thread.
     */
    void onResult(String stacks);
}
