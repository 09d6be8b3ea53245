/*
 * A WebView whose constructors only pass their arguments on.
 */
package com.ixvotec.game.messagebox.ui.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The WebView of the message web page (message_tag_web_layout).
 */
public class WebViewEx extends WebView {

    public WebViewEx(Context context) {
        super(context);
    }

    /**
     * Layout inflation uses this two-argument constructor.
     */
    public WebViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WebViewEx(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
