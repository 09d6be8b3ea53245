/*
 * Exposes methods that page JavaScript can call on a WebView. They answer questions about the app,
 * installed packages, Wi-Fi and signing, and pass page events back to a MessageWebCallback. Bridge
 * calls arrive off the UI thread, so callback and toast work is posted to the activity's UI
 * thread. The activity is held weakly, so those calls first check that it is still alive and do
 * nothing once it is gone. Most lookups use the context from MessageBoxManager rather than the
 * activity.
 */
package com.ixvotec.game.messagebox.ui.webview;

import android.app.Activity;
import android.content.Context;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.ixvotec.game.messagebox.MessageBoxManager;
import com.ixvotec.game.messagebox.R;
import com.ixvotec.game.messagebox.base.util.concurrent.BackgroundThread;
import com.ixvotec.game.messagebox.ui.webview.encode.SecretEncoder;
import com.ixvotec.game.messagebox.ui.webview.util.WebViewDeviceUtil;
import com.ixvotec.game.messagebox.util.AppStoreUtil;
import com.ixvotec.game.messagebox.util.NetworkUtil;
import com.ixvotec.game.messagebox.util.AppPackageUtil;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息盒子Js回调实现
 */
public class MessageWebJsInterface{
	
	/**
	 * Keys of the JSON object built by get_device_info.
	 */
	public static final String APP_VERSION = "app_version";
	public static final String API_VERSION = "api_version";
	public static final String DEVICE_ID = "did";
	public static final String DEVICE_TYPE = "device_type";
	public static final String IMEI = "imei";
	
	/**
	 * WebView所在Activity
	 */
	WeakReference<Activity> refActivity;
	
	/**
	 * 该WebView由哪个入口打开
	 */
	int mOpenFrom;
	
	private String mLoadUrl;
	
	/**
	 * 页面回调
	 */
	MessageWebCallback mCallBack;
	
	/**
	 * Builds a bridge with no callback, so close, openApp and hideWaitingView reach no page
	 * callback.
	 */
	public MessageWebJsInterface(Activity activity, int openfrom, String loadurl) {
		this(activity,openfrom,loadurl, null);
	}
	
	/**
	 * The activity is wrapped in a WeakReference so the bridge, which the WebView holds, does not
	 * keep it alive; openfrom is handed back unchanged through onClosed.
	 */
	public MessageWebJsInterface(Activity activity, int openfrom, String loadurl, MessageWebCallback callBack) {
		if (refActivity == null) {
			refActivity = new WeakReference<Activity>(activity);
		}
		mOpenFrom = openfrom;
		mLoadUrl = loadurl;
		mCallBack = callBack;
	}

	@JavascriptInterface
	public void close(){
		// If the activity has been collected, the close request is dropped; otherwise the callback
		// runs on its UI thread.
		final Activity activity = refActivity.get();
		if(activity != null){
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if(mCallBack != null){
						mCallBack.onClosed(mOpenFrom);
					}			
				}
			});
		}
	}

	@JavascriptInterface
	public String getDeviceinfo(){
		return WebViewDeviceUtil.getDeviceInfo();
	}
	
	/**
	 * Returns a JSON string with app_version from the host package's version, api_version 1,
	 * device_type 2, and empty did and imei; keys put before a JSONException are kept in the
	 * result.
	 */
	@JavascriptInterface
	public String get_device_info(){
		Context context = MessageBoxManager.getInstance().getContext();
		JSONObject json = new JSONObject();
		
		String appVersion = String.valueOf(AppPackageUtil.getAppVersion(context, context.getPackageName()));
		if( appVersion == null ) {
			appVersion = "";
		}
		try {
			json.put(APP_VERSION,appVersion);
			json.put(API_VERSION, 1);
			json.put(DEVICE_ID, "");
			json.put(DEVICE_TYPE, 2);
			json.put(IMEI, "");
		} catch (JSONException e) {
			
		}
		return json.toString();
	}
	
	/**
	 * 判断是否安装指定包名的app
	 * @param bundleId
	 * @return true 安装， false 未安装
	 */
	@JavascriptInterface
	public boolean isPkInstall(String bundleId){
		// The package name is checked with the manager's context, not the activity.
		return AppPackageUtil.isPackageInstalled(MessageBoxManager.getInstance().getContext(), bundleId);
	}
	
	@JavascriptInterface
	public void go2Google(String bundleId){
		final Activity activity = refActivity.get();
		// Surrounding whitespace is trimmed from the id. The store opens only while the activity
		// is alive, even though the manager's context is used to open it.
		bundleId = bundleId.trim();
		if(activity != null){
			AppStoreUtil.openInStore(MessageBoxManager.getInstance().getContext(),bundleId);
		}
	}
	
	@JavascriptInterface
	public void saveEmailKey(String emailKey){
	}
	
	
	@JavascriptInterface
	public String getEmailKey(){
		return "";
	}


	@JavascriptInterface
	public void openApp(final String pkgName) {
		// Launching runs on a background thread. After a launch, the page is closed on the UI
		// thread just as close does, so the WebView is torn down once the app has started. An
		// empty package name or a finished activity does nothing.
		BackgroundThread.post(new Runnable() {
			@Override
			public void run() {
				Activity activity = refActivity.get();
				if (activity != null && !TextUtils.isEmpty(pkgName) ) {
					AppPackageUtil.launchApp(MessageBoxManager.getInstance().getContext(), pkgName);
					activity.runOnUiThread(new  Runnable() {
						@Override
						public void run() {
							if(mCallBack != null){
								mCallBack.onClosed(mOpenFrom);
							}	
						}
					});
				}
			}
		});

	}

	@JavascriptInterface
	public void showToast(String msg) {
		// A null or empty message shows no toast.
		if(!TextUtils.isEmpty(msg)){
			Toast.makeText(MessageBoxManager.getInstance().getContext(), msg, Toast.LENGTH_SHORT).show();
		}
	}
	
	@JavascriptInterface
	public boolean isWifiAvailable() {
		// Only Wi-Fi counts; a mobile data connection gives false.
		return NetworkUtil.isWifiConnected(MessageBoxManager.getInstance().getContext());
	}

	@JavascriptInterface
	public boolean isClickLike(int flag) {
		return false;
	}

	@JavascriptInterface
	public void hideWaitingView(){
		// With MessageWebView as the callback, this shows the WebView and hides the loading
		// flipper on the UI thread.
		final Activity activity = refActivity.get();
		if(activity != null){
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if(mCallBack != null){
						mCallBack.showContent();
					}			
				}
			});
		}
	
	}

	@JavascriptInterface
	public String getPublicData() {
		return "";
	}
	
	/**
	 * 新老用户，固定返回老用户：2
	 */
	@JavascriptInterface
	public int isNewUser() {
		return 2;
	}
	/**
	 * 复制兑换码
	 */
	@JavascriptInterface
	public void copyExchangeCode(final String exchangeCode){
		// The code is copied to the clipboard even if the activity is gone; only the confirmation
		// toast needs the live activity.
		if(!TextUtils.isEmpty(exchangeCode)){
			ClipboardManager clipboardManager = (ClipboardManager) 
					MessageBoxManager.getInstance().getContext().getSystemService(Activity.CLIPBOARD_SERVICE);
			clipboardManager.setText(exchangeCode);
			final Activity activity = refActivity.get();
			if(activity != null){
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(activity, R.string.message_tag_card_exchange_code_copy, Toast.LENGTH_LONG).show();
					}
				});
			}
			
		}
	}
	/**
	 * 切换领取兑换码按钮的状态
	 */
	@JavascriptInterface
	public void isGetExchangeCode(boolean status){
		if(refActivity.get() != null){
			if(status){
				
			}else{
				
			}
		}
	}
	
	/**
	 * H5页面上报
	 */
	@JavascriptInterface
	public void doH5Report(final int type){

	}


	/**
	 * 为h5页面生成加密串
	 * @param data
	 * @return
	 */
	@JavascriptInterface
	public String createSecret(String data){
		// Null or empty data returns an empty string without signing; otherwise SecretEncoder
		// signs it with the manager's context and the flag set to true.
		if (TextUtils.isEmpty(data)) {
			return "";
		}
		return SecretEncoder.signUrl(MessageBoxManager.getInstance().getContext(),data,true);
	}
	
	
	/**
	 * 存储游戏授权文件
	 * @param license
	 */
	@JavascriptInterface
	public void saveGameLicenseFile(String license){
		WebViewDeviceUtil.saveLicenseFile(license);
	}
	
	//活动标识
	@JavascriptInterface
	public String getActDeviceInfo(){
		return WebViewDeviceUtil.getActDeviceInfo();
	}
	
	/**
	 * 获取签名
	 */
	@JavascriptInterface
	public String getActSign(String params){
		// Unlike createSecret, signing here uses the live activity as its context; once the
		// activity is gone, an empty string is returned.
		Activity activity = refActivity.get();
		if(activity != null){
			return SecretEncoder.signUrlSimple(activity,params);	
		}
		return "";
		
	}
}
