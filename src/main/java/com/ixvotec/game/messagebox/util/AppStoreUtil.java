package com.ixvotec.game.messagebox.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

/**
 * Opens store pages and links. A link that is not a market link is resolved through its redirects
 * first; release drops a link still being resolved, so leaving a screen cancels its jump.
 */
public class AppStoreUtil {

    /**
     * Only links with this exact lowercase prefix skip redirect resolution and open as they are.
     */
    private static final String MARKET_PREFIX = "market://";
    private static final String STORE_WEB_URL = "https://play.google.com/store/apps/details?id=";

    /**
     * The one open still waiting for its redirects. A later openUrl replaces it and release clears
     * it, so only the newest jump can still fire.
     */
    private static UrlCallback pendingOpen;

    public static boolean isMarketUrl(String url) {
        return url != null && url.startsWith(MARKET_PREFIX);
    }

    public static void openUrl(final Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // A market link opens at once. Any other link opens at once only when its final url is
        // already cached.
        String resolved = isMarketUrl(url) ? url : UrlRedirectCache.getInstance().getCached(url);
        if (resolved != null) {
            startView(context, resolved);
            return;
        }
        final String original = url;
        UrlCallback open = new UrlCallback() {
            @Override
            public void onResult(String finalUrl) {
                synchronized (AppStoreUtil.class) {
                    // A later openUrl or a release has replaced this callback, so its result is
                    // dropped and nothing opens.
                    if (pendingOpen != this) {
                        return;
                    }
                    pendingOpen = null;
                }
                // An empty result falls back to the link as given.
                startView(context, TextUtils.isEmpty(finalUrl) ? original : finalUrl);
            }
        };
        // Set before load starts, so the result always finds this callback pending unless it was
        // replaced.
        synchronized (AppStoreUtil.class) {
            pendingOpen = open;
        }
        RedirectResolver resolver = new RedirectResolver();
        resolver.setCallback(open);
        resolver.load(url, "", "", "");
    }

    /**
     * The store app's page for the package, or the store's web page when no store app is there.
     */
    public static void openInStore(Context context, String packageName) {
        // Without a store app the market link fails, so the same page opens on the web.
        if (!startView(context, MARKET_PREFIX + "details?id=" + packageName)) {
            startView(context, STORE_WEB_URL + packageName);
        }
    }

    public static synchronized void release() {
        pendingOpen = null;
    }

    private static boolean startView(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }
}
