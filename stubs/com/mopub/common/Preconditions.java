// Stand-in for MoPub's argument checks (used by mraid.DownloadImageAsyncTask).
package com.mopub.common;

public class Preconditions {
    public static void checkState(boolean expression) {
        if (!expression) {
            throw new IllegalStateException();
        }
    }

    public static void checkNotNull(Object reference) {
        if (reference == null) {
            throw new NullPointerException();
        }
    }
}
