package com.ixvotec.game.messagebox.receiver.monitor;

/**
 * Receives the events forwarded by {@link MonitorDispatcher}.
 */
public interface MonitorListener {
    /**
     * These are the only event codes this interface declares. Dispatch does not check the range.
     */
    int CODE_PACKAGE_ADDED = 0;
    int CODE_PACKAGE_REMOVED = 1;

    void onEvent(int eventCode, String extra);

}
