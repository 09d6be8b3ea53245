package com.ixvotec.crashreport;

import android.os.RemoteException;

import java.util.concurrent.TimeoutException;

/**
 * Which extra material a crash log gets, by the kind of throwable anywhere in the cause chain.
 */
class ThrowableKinds {
    /**
     * A thread that could not be started, or a finalizer that timed out: the other threads tell
     * why.
     */
    static boolean needsAllThreadStacks(Throwable ex) {
        // Walks the whole cause chain, so a wrapped TimeoutException still counts.
        for (Throwable cause = ex; cause != null; cause = cause.getCause()) {
            if (cause instanceof TimeoutException) {
                return true;
            }
            // Only this out-of-memory message counts: it means no new thread could be started,
            // which other threads' stacks explain.
            if (cause instanceof OutOfMemoryError && cause.getMessage() != null
                    && cause.getMessage().contains("pthread_create")) {
                return true;
            }
        }
        return false;
    }

    /**
     * A native library that would not load, or a failed call into another process: the reason
     * is in the system log, not in the stack.
     */
    static boolean needsLogcat(Throwable ex) {
        for (Throwable cause = ex; cause != null; cause = cause.getCause()) {
            if (cause instanceof UnsatisfiedLinkError || cause instanceof RemoteException) {
                return true;
            }
        }
        return false;
    }

    static boolean needsMemoryInfo(Throwable ex) {
        for (Throwable cause = ex; cause != null; cause = cause.getCause()) {
            // Any OutOfMemoryError counts, the pthread_create one too, so such a crash gets both
            // all stacks and memory info.
            if (cause instanceof OutOfMemoryError) {
                return true;
            }
        }
        return false;
    }
}
