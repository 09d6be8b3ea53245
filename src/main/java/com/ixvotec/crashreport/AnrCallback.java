/*
 * Watchdog callback installed by CrashHandler.init; it hands each ANR report text to writeAnrLog
 * for storage.
 */
package com.ixvotec.crashreport;

class AnrCallback implements WatchdogCallback {
    final CrashHandler crashHandler;

    AnrCallback(CrashHandler crashHandler) {
        this.crashHandler = crashHandler;
    }

    @Override
    public void onResult(String attachInfo) {
        crashHandler.writeAnrLog(attachInfo);
    }
}
