/*
 * Hosts a JavaScript-enabled WebView that shows a message's detail page, with a flipper view for
 * the loading and error states. initView must run first: it inflates the layout, configures the
 * WebView, registers a MessageWebJsInterface under cm_web_app with this view as its callback, and
 * starts the load. A load error switches to the error view and sets hasError, which stops
 * onPageFinished from showing the page until reload clears it. The flipper's retry calls reload.
 * Closing from the page destroys the WebView and finishes the activity.
 */
package com.ixvotec.game.messagebox.ui.webview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.ixvotec.game.messagebox.R;
import com.ixvotec.game.messagebox.model.Message;
import com.ixvotec.game.messagebox.ui.GiftTipsView;
import com.ixvotec.game.messagebox.ui.MsgBoxNetworkStateViewFlipper;
import com.ixvotec.game.messagebox.ui.RequestLoadCallback;

import java.net.URISyntaxException;

public class MessageWebView extends RelativeLayout implements MessageWebCallback{
	private static final String TAG = "MessageWebView";
	Activity activity;
	private WebViewEx webView;
	private Message message;
	private MsgBoxNetworkStateViewFlipper networkFlipper;
	private String webUrl;
	/**
	 * Set by onReceivedError and cleared only by reload; while it is set, onPageFinished leaves
	 * the error view in place.
	 */
	boolean hasError;
	WebViewLoadListener loadListener;
	public MessageWebView(Context context) {
		super(context);
	}

	public MessageWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MessageWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@SuppressLint("NewApi")
	public void initView(Context context, Message message){
		// The context must be an Activity, because the bridge, link launching and finishing need
		// one; any other context throws ClassCastException here.
		activity = (Activity) context;
		this.message = message;
		LayoutInflater.from(context).inflate(R.layout.message_tag_web_layout, this);
		webUrl = message.getDetailUrl();
		networkFlipper = (MsgBoxNetworkStateViewFlipper) findViewById(R.id.viewflipper_layout);
		networkFlipper.setLoadingText(activity.getString(R.string.message_tag_loading));
		// A retry from the flipper clears the error flag and loads the same URL again.
		networkFlipper.setRequestLoadCB(new RequestLoadCallback() {
			@Override
			public void onRequestLoad() {
				reload();
			}
		});
		
		webView = (WebViewEx)findViewById(R.id.webview);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDefaultTextEncodingName("UTF-8");
		// 将图片调整到适合webview的大小
		webView.getSettings().setUseWideViewPort(true);
		// 缩放至屏幕的大小
		webView.getSettings().setLoadWithOverviewMode(true);
		
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setBuiltInZoomControls(false);
		webView.setBackgroundColor(Color.TRANSPARENT);
		// Passing false clears only the in-memory cache and keeps the disk files.
		webView.clearCache(false);
		
		// Page script reaches the bridge as cm_web_app; the 0 passed here is the value onClosed
		// receives.
		webView.addJavascriptInterface(new MessageWebJsInterface(activity, 0, webUrl, this), "cm_web_app");
		
		// setDisplayZoomControls exists only from API 11 onward.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
			webView.getSettings().setDisplayZoomControls(false);
		}
		// Returning false leaves touches unconsumed, so they pass on.
		setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View view, MotionEvent motionevent) {
				return false;
			}
		});
		
		webView.setWebViewClient(new WebViewClient(){
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				// The error view replaces the WebView and the flag is set, so the onPageFinished
				// that follows does not reveal the failed page.
				showError();
				hasError = true;
				if(loadListener != null){
					loadListener.onReceivedError(view, errorCode, description, failingUrl);
				}
			}
			
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				if(!hasError){
					showWebView();
				}
				if(loadListener != null){
					loadListener.onPageFinished(view, url);
				}
			}
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Intent intent;
				boolean handled = false;
			    try {
			        // Each link is parsed as an intent URI; an unparsable one returns false and
			        // the WebView loads it as is.
			        intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
			    } catch (URISyntaxException e) {
			        e.printStackTrace();
			        return handled;
			    }
			    // The BROWSABLE category and the cleared component limit the launch to activities
			    // that accept browsable links, ignoring any component named in the link.
			    intent.addCategory(Intent.CATEGORY_BROWSABLE);
			    intent.setComponent(null);
			    
			    // plain http(s) links on the message page's own host stay in the WebView, with the
			    // bridge; links to other hosts open outside it, and never inside when nothing opens them
			    boolean web = Intent.ACTION_VIEW.equals(intent.getAction()) &&
			            (url.startsWith("http://") || url.startsWith("https://"));
			    if(web && TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(webUrl).getHost())) {
			    	return handled;
			    }
			    
				try {
					// Request code -1 asks for no result. handled becomes true only if another
					// activity was started; a missing handler or a denied launch leaves it false.
					handled = activity.startActivityIfNeeded(intent, -1);
				} catch (ActivityNotFoundException e0) {
					e0.printStackTrace();
				} catch (SecurityException e1) {
					e1.printStackTrace();
				}

				// Returning true stops the WebView from loading. For a web link to another host
				// this happens even when nothing opened it, while other schemes fall back to the
				// default answer.
				if (handled || web)
					return true;

				handled = super.shouldOverrideUrlLoading(view, url);
				
				return handled;
			}
		});
		loadUrl();
	}
	
	public void reload(){
		hasError = false;
		loadUrl();
	}
	
	final void loadUrl(){
		// Needs initView to have run and a non-empty detail URL. The flipper is shown while the
		// page loads, until onPageFinished or showContent hides it.
		if(TextUtils.isEmpty(webUrl)|| webView == null || networkFlipper == null){
			return;
		}
		networkFlipper.setVisibility(View.VISIBLE);
		webView.loadUrl(webUrl);
	}

	@Override
	public void showContent() {
		showWebView();	
	}
	
	@Override
	public void onClosed(int openfrom) {
		// The view is hidden, then the WebView is destroyed and dropped, so later load and show
		// calls skip it; finally the host activity is finished.
		setVisibility(View.GONE);
		destroyWebView();
		if(activity != null){
			activity.finish();// 关闭当前页面
		}
	}

	@Override
	public void openMessage() {
		GiftTipsView.show(activity, message);	
	}
	public WebViewEx getWebView(){
		return webView;
	}
	
	/**
	 * Only starts the flipper's loading state; it does not hide the WebView.
	 */
	public void showLoading(){
		if(networkFlipper != null){
			networkFlipper.startLoading();
		}
	}

	public void showWebView() {
		if (webView != null){
			webView.setVisibility(VISIBLE);
		}
		if (networkFlipper != null){
			networkFlipper.setVisibility(GONE);
		}
	}
	
	public void showError(){
		if (webView != null){
			webView.setVisibility(GONE);
		}
		
		if (networkFlipper != null){
			networkFlipper.setVisibility(VISIBLE);
			networkFlipper.showErrorView();
		}
	}
	
	public void destroyWebView(){
		if(webView != null){
			// The cache is cleared and child views are removed before destroy. The field is then
			// nulled, so a second call does nothing.
			webView.clearCache(false);
			webView.removeAllViews();
			webView.destroy();
			webView = null;
		}
	}
	
	/**
	 * One listener receives each error and page-finished event after this view has updated itself;
	 * setting a new one replaces the old one, and null removes it.
	 */
	public void setWebViewLoadListener(WebViewLoadListener listener){
		loadListener = listener;
	}
}
