/*
 * Gets WebView load errors and finished pages, which MessageWebView forwards after its own
 * handling.
 */
package com.ixvotec.game.messagebox.ui.webview;

import android.webkit.WebView;

public interface WebViewLoadListener {

	void onReceivedError(WebView view, int errorCode, String description,
			String failingUrl);
	
	void onPageFinished(WebView webView, String url);
}
