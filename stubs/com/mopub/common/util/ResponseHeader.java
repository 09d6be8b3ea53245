// Stand-in for MoPub's response header names (used by mraid.DownloadImageAsyncTask).
package com.mopub.common.util;

public enum ResponseHeader {
    /**
     * Only Location is listed here, while MoPub's enum names many more headers.
     */
    LOCATION("Location");

    private final String key;

    ResponseHeader(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
