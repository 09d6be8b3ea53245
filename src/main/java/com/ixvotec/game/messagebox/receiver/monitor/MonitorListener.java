package com.ixvotec.game.messagebox.receiver.monitor;

/**
 * Receives the events forwarded by {@link MonitorDispatcher}.
 */
public interface MonitorListener {
    /**
     * These are the only event codes this interface declares. Dispatch does not check the range.
     */
    int CODE_0 = 0;
    int CODE_1 = 1;

    void onEvent(int eventCode, String extra);

}
