/*
 * Lazily starts one shared background HandlerThread and hands out a Handler bound to its looper,
 * so callers can post work off the calling thread.
 */
package com.ixvotec.crashreport.util;

import android.os.Handler;
import android.os.HandlerThread;

public class BackgroundHandlerThread extends HandlerThread {
    private static BackgroundHandlerThread sInstance;
    private static Handler sHandler;

    public BackgroundHandlerThread() {
        super("BackgroundThread", 0);
    }

    public static Handler getHandler() {
        // The class lock makes the check-and-create in ensureThreadStarted run once even with
        // concurrent callers. getLooper waits until the started thread has a looper.
        synchronized (BackgroundHandlerThread.class) {
            ensureThreadStarted();
            return sHandler;
        }
    }

    private static void ensureThreadStarted() {
        if (sInstance == null) {
            sInstance = new BackgroundHandlerThread();
            sInstance.start();
            sHandler = new Handler(sInstance.getLooper());
        }
    }

}
