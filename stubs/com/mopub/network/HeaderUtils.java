// Stand-in for MoPub's header helper (used by mraid.DownloadImageAsyncTask): a response header's
// value, or null when the response has none.
package com.mopub.network;

import com.mopub.common.util.ResponseHeader;

import org.apache.http.Header;
import org.apache.http.HttpResponse;

public class HeaderUtils {
    public static String extractHeader(HttpResponse response, ResponseHeader responseHeader) {
        Header header = response.getFirstHeader(responseHeader.getKey());
        return header == null ? null : header.getValue();
    }
}
