package com.ixvotec.crashreport;

import android.os.Handler;
import android.os.Looper;

import com.ixvotec.crashreport.util.BackgroundHandlerThread;

import java.util.Map;

/**
 * Main-thread watchdog. HeartbeatRunnable runs on the main thread every INTERVAL and puts the
 * pending anrTask on the background thread back to DELAY; a main thread that misses its
 * heartbeats for DELAY lets anrTask run, which hands the thread stacks to the callback.
 */
class MainThreadWatchdog {
    /**
     * Must stay well below DELAY, or a working main thread would let anrTask run between two
     * heartbeats.
     */
    static long INTERVAL = 60 * 1000;    // 1 minute
    static long DELAY = 10 * 60 * 1000;    // 10 minutes, as CrashHandler.anrInterval

    private static MainThreadWatchdog instance;

    Handler mainHandler;
    Handler backgroundHandler;
    Runnable anrTask;
    private volatile WatchdogCallback callback;

    /**
     * The constructor posts the first heartbeat, so a second instance would start a second
     * heartbeat loop.
     */
    public static synchronized MainThreadWatchdog getInstance() {
        if (instance == null) {
            instance = new MainThreadWatchdog();
        }
        return instance;
    }

    private MainThreadWatchdog() {
        // Bound to the main looper, so heartbeats run on the watched thread whichever thread calls
        // getInstance.
        mainHandler = new Handler(Looper.getMainLooper());
        backgroundHandler = BackgroundHandlerThread.getHandler();
        anrTask = new Runnable() {
            @Override
            public void run() {
                // Read once into a local, since setCallback may change the field between the check
                // and the call.
                WatchdogCallback cb = callback;
                if (cb != null) {
                    cb.onResult(getStacks());
                }
            }
        };
        mainHandler.post(new HeartbeatRunnable(this));
    }

    public void setCallback(WatchdogCallback callback) {
        this.callback = callback;
    }

    /**
     * The main thread's stack first, then every other thread's, in the form of the crash
     * attachment.
     */
    static String getStacks() {
        // Taken first so the main stack leads; the loop skips it to avoid a second copy.
        Thread main = Looper.getMainLooper().getThread();
        StringBuilder sb = new StringBuilder();
        appendStack(sb, main, main.getStackTrace());
        for (Map.Entry<Thread, StackTraceElement[]> each : Thread.getAllStackTraces().entrySet()) {
            if (each.getKey() != main) {
                appendStack(sb, each.getKey(), each.getValue());
            }
        }
        return sb.toString();
    }

    private static void appendStack(StringBuilder sb, Thread thread, StackTraceElement[] stack) {
        sb.append(thread.toString()).append("\n");
        for (StackTraceElement element : stack) {
            sb.append("\t").append(element.toString()).append("\n");
        }
    }
}
