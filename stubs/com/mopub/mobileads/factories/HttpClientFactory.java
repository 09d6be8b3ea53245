// Stand-in for MoPub's HTTP client factory (used by mraid.DownloadImageAsyncTask): a default
// Apache client.
package com.mopub.mobileads.factories;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.HttpClients;

public class HttpClientFactory {
    public static HttpClient create() {
        return HttpClients.createDefault();
    }
}
