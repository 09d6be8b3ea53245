/*
 * Keeps one shared, lazily created dispatcher with a duplicate-free list of MonitorListener
 * objects, and forwards each event code and extra string to them in the order they were added. A
 * listener receives only the events sent after it was added.
 */
package com.ixvotec.game.messagebox.receiver.monitor;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the registered monitor listeners and forwards every event to each of them.
 */
public class MonitorDispatcher {

    public static MonitorDispatcher instance;

    private List<MonitorListener> listeners = new ArrayList<MonitorListener>();

    private MonitorDispatcher() {
    }

    public static MonitorDispatcher getInstance() {
        // The first null check skips the lock once the instance exists; the second check, inside
        // the lock, stops two threads that both saw null from each creating a dispatcher.
        if (null == instance) {
            synchronized (MonitorDispatcher.class) {
                if (null == instance) {
                    instance = new MonitorDispatcher();
                }
            }
        }

        return instance;
    }

    public void addListener(MonitorListener listener) {
        if (null != listener) {
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    public void removeListener(MonitorListener listener) {
        if (null != listener) {
            listeners.remove(listener);
        }
    }

    public void clearListeners() {
        listeners.clear();
    }

    public void notifyListeners(int eventCode, String extra) {
        for (MonitorListener listener : listeners) {
            if (null != listener) {
                listener.onEvent(eventCode, extra);
            }
        }
    }
}
