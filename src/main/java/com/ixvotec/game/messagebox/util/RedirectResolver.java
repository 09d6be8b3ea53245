package com.ixvotec.game.messagebox.util;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;

import java.io.IOException;

/**
 * Resolves the redirect chain of one url (RedirectResolveTask) and hands the final url to its
 * callback.
 */
public class RedirectResolver {

    /**
     * The connect timeout and the socket timeout are 10 s each, so one request can take longer
     * than 10 s overall.
     */
    private static final int TIMEOUT_MS = 10000;

    private UrlCallback callback;

    public RedirectResolver() {
    }

    public void setCallback(UrlCallback callback) {
        this.callback = callback;
    }

    /**
     * The extras travel with the load request and are not used to resolve the url.
     */
    public void load(String url, String extra1, String extra2, String extra3) {
        // Each load starts a new task, and only the url is passed to it.
        new RedirectResolveTask(this).execute(url);
    }

    /**
     * One GET that does not follow redirects, so a 301/302 and its Location come back as they are.
     * Only the status line and headers are read. Null when the request fails.
     */
    public HttpResponse executeRequest(String url) {
        // A new client for every request, built with its own timeouts.
        CloseableHttpClient client = HttpClientBuilder.create().disableRedirectHandling()
                .setDefaultRequestConfig(org.apache.http.client.config.RequestConfig.custom()
                        .setConnectTimeout(TIMEOUT_MS).setSocketTimeout(TIMEOUT_MS).build())
                .build();
        try {
            HttpResponse response = client.execute(new HttpGet(url));
            // The client is closed before the response goes back, so only what is already read
            // (status and headers) is used.
            client.close();
            return response;
        } catch (IOException e) {
            // A timeout or a network error gives null.
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            // A url that is not a valid URI makes HttpGet throw here, and the result is null as
            // well.
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Without a callback the resolved url is dropped.
     */
    public void handleResolvedUrl(String url) {
        if (callback != null) {
            callback.onResult(url);
        }
    }
}
