/*
 * Runs posted tasks on one lazily started HandlerThread shared by all callers. ensureStarted runs
 * only under the class lock, so the thread and handler are created once; getLooper waits until the
 * new thread's looper exists before the Handler is built. post is postDelayed with zero delay.
 */
package com.ixvotec.util.thread;

import android.os.Handler;
import android.os.HandlerThread;

public class BackgroundThread extends HandlerThread {
    private static BackgroundThread instance;
    private static Handler handler;

    public BackgroundThread() {
        super("BackgroundThread", android.os.Process.THREAD_PRIORITY_DEFAULT);
    }

    private static void ensureStarted() {
        if (instance == null) {
            instance = new BackgroundThread();
            instance.start();
            handler = new Handler(instance.getLooper());
        }
    }

    public static void post(Runnable runnable) {
        postDelayed(runnable, 0);
    }

    public static void postDelayed(Runnable runnable, long delayMillis) {
        synchronized (BackgroundThread.class) {
            ensureStarted();

            handler.postDelayed(runnable, delayMillis);
        }
    }
}
