// Stand-in for MoPub's request helper (used by mraid.DownloadImageAsyncTask): a plain Apache
// HTTP GET.
package com.mopub.common;

import org.apache.http.client.methods.HttpGet;

public class HttpClient {
    public static HttpGet initializeHttpGet(String url) {
        return new HttpGet(url);
    }
}
