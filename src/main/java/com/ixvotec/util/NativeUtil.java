/*
 * Static methods here connect the game's native layer with Android services, and native methods
 * are declared alongside them. The Java methods return device, locale, app and cloud-config data,
 * start share, feedback, payment, sign-in and ad flows, and read or write preference and asset
 * data. Results flow back through the native methods, which are usually posted with
 * GameUtil.runOnGlThread, Cocos2dxHelper.runOnGLThread or GameThreadUtil.runOnGameThread so they
 * run on the game thread rather than the calling thread. Shared state includes the static
 * ShareState fields, which the share methods fill before starting an activity, the cached version
 * strings, and the isMainShow flag. The main-looper sHandler reads that flag before gift tips can
 * appear. getPhoneCfg picks between a bundled asset copy and a cloud copy of a JSON table by
 * comparing their versions.
 */
package com.ixvotec.util;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;
import android.widget.Toast;

import com.ixvotec.ads.AdListener;
import com.ixvotec.ads.AdManager;
import com.ixvotec.ads.AdProvider;
import com.ixvotec.analytics.AppsFlyerTracker;
import com.ixvotec.cloud.CloudConfig;
import com.ixvotec.game.messagebox.MessageBoxSdk;
import com.ixvotec.game.messagebox.OnRefreshMessage;
import com.ixvotec.share.EventLogger;
import com.ixvotec.share.ShareManager;
import com.ixvotec.share.ShareState;
import com.ixvotec.social.FacebookManager;
import com.ixvotec.tile2.GameApp;
import com.ixvotec.tile2.ui.AppActivity;
import com.ixvotec.tile2.ui.ShareActivity;
import com.ixvotec.tiles2mod.R;
import com.ixvotec.util.report.DeviceInfo;
import com.ixvotec.util.device.report.AdReportEvent;
import com.google.pay.PayManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.util.Locale;
import java.util.zip.CRC32;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONException;
import org.json.JSONObject;

public class NativeUtil {

	/**
	 * Preference file shared by the mix flag and the decode time. All four accessors open it with
	 * MODE_MULTI_PROCESS.
	 */
	private static final String SOUND_MIXSHARE_PREF_NAME = "com.ixvotec.tiles2mod.soundmix";
	private static final String KEY_USER_ENABLE_MIX = "user_enable_mix";
	private static final String KEY_DECODE_SIMPLE_TIME = "decode_simple_time";
	/**
	 * State codes passed as nState to adStatusCallback. In showAd, shown and opened events send
	 * AD_SHOW, a user dismissal sends AD_CANCEL, any other dismissal sends AD_COMPLETED, a close
	 * sends AD_CLOSE, and a failed show of provider 2001 sends AD_CANNOT_SHOW.
	 */
	public static final int AD_SHOW = 1;
	public static final int AD_COMPLETED = 2;
	public static final int AD_CANCEL = 3;
	public static final int AD_CLOSE = 4;
	public static final int AD_CANNOT_SHOW = 5;

	/**
	 * DeviceInfo.getUuid is called twice, once for the log line and once for the return value.
	 */
	public static String getUUID() {
		Log.d("ymym"," uuid "+ DeviceInfo.getUuid(GameApp.appContext));
		return DeviceInfo.getUuid(GameApp.appContext);
	}

	/**
	 * Returns the first three characters of the SIM operator string, for example "310" from
	 * "310260". Returns null when there is no app context or the string is shorter than three
	 * characters.
	 */
	public static String getMcc() {
		Context context = GameApp.appContext;
		if (context == null) {
			return null;
		}
		// When no SIM operator is reported, the string is typically empty, and that case falls
		// through to null.
		String simOperator = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSimOperator();
		if (simOperator != null && simOperator.length() >= 3) {
			return simOperator.substring(0, 3);
		}
		return null;
	}

	public static String getMnc() {
		Context context = GameApp.appContext;
		if (context == null) {
			return null;
		}
		String simOperator = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSimOperator();
		// The characters from 3 on are taken, two or three digits. For "310260" this gives "260".
		// Null is returned when the string is shorter than 5 characters.
		if (simOperator != null && simOperator.length() >= 5) {
			return simOperator.substring(3);
		}
		return null;
	}

	public static String getLanguageCode() {
		return Locale.getDefault().getLanguage();
	}

	public static String getCountryCode() {
		return Locale.getDefault().getCountry();
	}

	public static String getBrand() {
		return DeviceInfo.getDeviceData(GameApp.appContext).brand;
	}

	public static String getAndroidId() {
		return AppInfo.getAndroidId(GameApp.appContext);
	}

	public static String getModel() {
		return DeviceInfo.getDeviceData(GameApp.appContext).model;
	}

	/**
	 * Lazily filled cache. An empty or null result is not kept, so the next call asks DeviceInfo
	 * again.
	 */
	private static String sAppVersionCode;

	public static String getVersionCode() {
		if (!TextUtils.isEmpty(sAppVersionCode)) {
			return sAppVersionCode;
		}

		sAppVersionCode = DeviceInfo.getVersionCode(GameApp.appContext);
		return sAppVersionCode;
	}

	private static String sAppVersionName;

	public static String getVersionName() {
		if (!TextUtils.isEmpty(sAppVersionName)) {
			return sAppVersionName;
		}

		sAppVersionName = DeviceInfo.getVersionName(GameApp.appContext);
		return sAppVersionName;
	}

	public static String getNetWork() {
		return String.valueOf(ConnectionUtil.getNetworkType(GameApp.appContext));
	}

	public static String getOSVersion() {
		return String.valueOf(Build.VERSION.SDK_INT);
	}

	public static String getpkName() {
		return String.valueOf(GameApp.appContext.getPackageName());
	}

	public static String getChannel() {
		// A saved key_channel_id preference wins. Otherwise the channel_id string resource is the
		// default.
		return PrefsUtil.getStringWithDefault("key_channel_id", GameApp.appContext.getResources().getString(R.string.channel_id));
	}

	public static String getChildChannel() {
		return "0";
	}

	public static void selectImage() {
	}

	public static String getCDbgPath() {
		return GameUtil.getCdCoverPath();
	}

	/** 从游戏中选择歌曲开始分享 */
	public static boolean ShareMusicTrack(String trackId, int diffId) {
		// Only ShareState is updated and the result is always true. The diffId argument does not
		// take part.
		ShareState.musicTrack = trackId;
		ShareState.hasMusic = true;
		return true;
	}

	/**
	 * 为结果页分享获取必要的资源与信息。 1. 设置分享的banner 和 缩略图。 2. 获取分享的链接。
	 *
	 * @param nFrom
	 *            分享来源
	 * @param nShare
	 *            0分享链接 1分享图片
	 */
	public static void resultPageClickShare(int nFrom, int nShare) {
		// Reset runs first so fields from an earlier share are cleared before the new source and
		// type are stored.
		ShareState.reset();
		ShareState.shareInProgress = false;
		ShareState.source = nFrom;
		ShareState.shareType = nShare;

		if (1 == ShareState.shareType) {
			// Source 1 gives shareMusic 0, which uses the default share icon with the song name as
			// title. Any other source, for example 2, gives shareMusic 1, which uses the
			// screenshot icon and title. The score from native code goes into the banner in both
			// cases.
			final int shareMusic = (nFrom == 1) ? 0 : 1;
			int bgId = (shareMusic == 0) ? GameUtil.getShareIconDefault() : GameUtil.getScreenshotIconRes();
			String title = (shareMusic == 0) ? getSongName() : GameApp.appContext.getString(R.string.sharepic_screenshot);
			ShareApi.uploadShareBanner(shareMusic, title, getScore(), bgId);
		} else if (0 == ShareState.shareType) {
			ShareApi.fetchShareLinks();
		}

		EventLogger.getInstance().logEvent("clk_share_btn_result_pg");
	}

	/** 重置当前分享状态 */
	public static void resultPageClickShare() {
		// Logs the same click event as the two-argument overload but leaves source and type as
		// reset.
		ShareState.reset();
		ShareState.shareInProgress = false;
		EventLogger.getInstance().logEvent("clk_share_btn_result_pg");
	}

	public static void socialShare(String image, String imageKey, String imageUrl, int nShareKind) {
		// Forces image share type and snapshots the native rank percent into ShareState before
		// ShareManager runs.
		ShareState.shareType = 1;
		ShareState.rankPercent = NativeUtil.getRankPercent();

		ShareManager.getInstance().shareSocial(image, imageKey, imageUrl, nShareKind);
	}

	/** 所有的能量分享 */
	public static void energyShare(int energy) {
		ShareManager.getInstance().shareEnergy(energy);
	}

	/** Share APP from Setting Page */
	public static void inviteFriendsAtSetting() {
		ShareManager.getInstance().inviteFriends(3);
	}

	/** 主页面中分享应用 */
	public static void inviteFriendsAtMainPage() {
		ShareManager.getInstance().inviteFriends(1);
	}

	public static boolean isFacebookInstalled() {
		return AppInfo.isPackageInstalled("com.facebook.katana");
	}

	public static boolean isMessengerInstalled() {
		return AppInfo.isPackageInstalled("com.facebook.orca");
	}

	public static boolean isTwitterInstalled() {
		return AppInfo.isPackageInstalled("com.twitter.android");
	}

	public static boolean isWeChatInstalled() {
		return AppInfo.isPackageInstalled("com.tencent.mm");
	}

	public static boolean isWeiboInstalled() {
		return AppInfo.isPackageInstalled("com.sina.weibo");
	}

	// - Callback
	public static native void notifySelectImageResult(boolean ok, String path);

	static native void shareCallback(int err, int nShareKind);

	public static void shareCallbackOnGLThread(final int err, final int nShareKind) {
		// Posts the native callback to the GL thread so it never runs on whichever thread reported
		// the share result.
		GameUtil.runOnGlThread(new Runnable() {

			@Override
			public void run() {
				shareCallback(err, nShareKind);
			}
		});
	}

	static native void sendEmailCallback(int err);

	public static void sendEmailCallbackOnGLThread(final int err) {
		GameUtil.runOnGlThread(new Runnable() {

			@Override
			public void run() {
				sendEmailCallback(err);
			}
		});
	}

	public static boolean isNetworkAvailable() {
		return ConnectionUtil.isConnected(GameApp.appContext);
	}

	public static void doRateUs() {
		AppInfo.openRateUs(GameApp.appContext);
	}

	public static void launchShareActivity() {
		// ShareState type, song name and score are filled before ShareActivity.start so the
		// activity can read them. Without a connection, a toast is shown and the activity is not
		// started.
		ShareState.shareType = 0;
		ShareState.songName = getSongName();
		final Context context = AppActivity.getContext();
		PlaceholderUtil.apply("click share button", context);
		ShareState.score = getScore();
		if (ConnectionUtil.isConnected(context)) {
			ShareActivity.start(context);
		} else {
			toastTip(context.getString(R.string.share_fb_have_no_network));
		}
	}

	public static void toastTip(final String tip) {
		// The current context is cast to Activity, and the toast is posted to the UI thread so
		// callers on the GL thread can use this method.
		final Activity context = (Activity) AppActivity.getContext();
		context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context, tip, Toast.LENGTH_LONG).show();
			}
		});
	}

	public static native void backKeyClicked();

	public static native String getScore();

	public static native float getRankPercent();

	public static native String getSongName();

	public static native String getAlbumPersonalText();

	public static native String getHallLevel();

	// Feedback
	public static void sendEmail(String recipient, String subject, String body) {
		// Passes request code 2001 along with the mail fields to GameUtil.
		GameUtil.sendEmailIntent(recipient, subject, body, 2001);
	}

	public static void showFeedback(boolean checkFbAccount) {
		// The flag picks the feedback page variant that includes logs.
		if (checkFbAccount) {
			GameUtil.openFeedbackPageWithLog();
		} else {
			GameUtil.openFeedbackPage();
		}
	}

	// Assets Related
	public static AssetManager getAssetManager() {
		return GameApp.appContext.getAssets();
	}

	public static String getFilesDir() {
		return GameApp.appContext.getFilesDir().getAbsolutePath();
	}

	public static native void notifyNetWorkChange(int status);

	// Pay callback
	public static void onPayCallback(final int p0) {
		// Each payment wrapper below captures its arguments as finals and posts the matching
		// native method onto the GL thread.
		GameUtil.runOnGlThread(new Runnable() {
			@Override
			public void run() {
				payCallback(p0);
			}
		});
	}

	// Pay callback
	public static void onSendOrderInfo(final String p0, final String p1) {
		GameUtil.runOnGlThread(new Runnable() {
			@Override
			public void run() {
				sendOrderInfo(p0, p1);
			}
		});
	}

	// Pay callback
	public static void onSendConsumeInfo(final String p0, final String p1) {
		GameUtil.runOnGlThread(new Runnable() {
			@Override
			public void run() {
				sendConsumeInfo(p0, p1);
			}
		});
	}

	// Pay callback
	public static void onGetPriceCallback(final String p0) {
		GameUtil.runOnGlThread(new Runnable() {
			@Override
			public void run() {
				getPriceCallback(p0);
			}
		});
	}

	public static void onBackKeyClicked() {
		GameUtil.runOnGlThread(new Runnable() {
			@Override
			public void run() {
				backKeyClicked();
			}
		});
	}

	/**
	 * Action dispatcher. Code 0 returns the pending-orders string at once. Code 10 schedules a
	 * price query for data with delay argument 10 and returns "". Any other code does nothing and
	 * returns "".
	 */
	public static String doAction(final int p0, final String data) {
		String r = "";

		switch (p0) {
		case 0:
			r = PayManager.getInstance().getPendingOrders();
			break;
		case 10:
			GameUtil.runOnGlThreadDelayed(new Runnable() {
				@Override
				public void run() {
					PayManager.getInstance().queryPrice(data);
				}
			}, 10);
			break;
		}

		return r;
	}

	// /************************************************
	// *************************************************
	// *************************************************
	// ************ Pay callback **************
	// *************************************************
	// *************************************************
	// ************************************************/
	static native void payCallback(int result);

	static native void sendOrderInfo(String sku, String payload);

	static native void sendConsumeInfo(String sku, String payload);

	static native void getPriceCallback(String price);

	public static void setLanguage(String lang, String countryCode) {
		// Applies the language first, then saves both values under key_language_selected and
		// key_country_selected.
		AppInfo.applyLanguage(GameApp.appContext, lang, countryCode);
		PrefsUtil.saveString("key_language_selected", lang);
		PrefsUtil.saveString("key_country_selected", countryCode);
	}

	public static void onCLanguage() {
		// Re-initialises the cloud config singleton, passing null.
		CloudConfig.getInstance().init(null);
	}

	/** 按 Android ID 的 CRC 与云端概率分组，返回 0 或 1 */
	public static int getShareABTestType() {
		int type = 0;
		String androidId = AppInfo.getAndroidId(GameApp.appContext);
		if (!TextUtils.isEmpty(androidId)) {
			// The cloud probability defaults to 5 when missing.
			int probability = CloudConfig.getInstance().getInt(2, "section_probability", "h5_share_probability", 5);
			CRC32 crc32 = new CRC32();
			crc32.update(androidId.getBytes());
			// CRC32 of the Android ID bytes (default charset) is taken modulo 100, giving 0 to 99.
			// With probability 5, buckets 0 to 5 stay type 0 (6 in 100) and buckets 6 to 99 become
			// type 1. An empty ID always yields 0.
			if ((int) (crc32.getValue() % 100) > probability) {
				type = 1;
			}
		}
		return type;
	}

	public static native void reportData(String reportCmd, String reportData, boolean decode);

	private final static String WAVEMIX_TAG = "wavemix-info";

	public static String getDevice() {
		return android.os.Build.DEVICE;
	}

	public static String getDisplay() {
		return android.os.Build.DISPLAY;
	}

	public static String getProduct() {
		return android.os.Build.PRODUCT;
	}
 
	public static String getCodeName() {
		return android.os.Build.VERSION.CODENAME;
	}
 
	public static String getHardware() {
		return android.os.Build.HARDWARE;
	}
 
	public static String getID() {
		return android.os.Build.ID;
	} 
 
	public static String getBoard() {
		return android.os.Build.BOARD;
	}
 
	public static String getManufacturer() {
		return android.os.Build.MANUFACTURER;
	}
 
	public static int getSdkVer() {
		return android.os.Build.VERSION.SDK_INT;
	}
	/**
	 * Compares getDefaultDisplay().getHeight() with the full height read from getRealMetrics by
	 * reflection. For example, 2210 against 2340 returns true. If the reflective call throws,
	 * realHeight stays -1 and the result is false.
	 */
	public static boolean isHaveVirtualButton(){
		Context context = GameApp.appContext;
		int height = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight();        
		Display display = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();        
		DisplayMetrics dm = new DisplayMetrics();        
		int realHeight = -1;    
		
		try {
			Class<?> c = Class.forName("android.view.Display");            
			Method method = c.getMethod("getRealMetrics", DisplayMetrics.class);            
			method.invoke(display, dm);            
			realHeight = dm.heightPixels;        
			} catch (Exception e) {            
			}        
			if(realHeight == -1)
				return false;    
			else 
				return realHeight != height;
	}

	/**
	 * Returns the gap between the real and reported heights, for example 2340 - 2210 = 130.
	 * Returns -1 when the heights match or the reflective read failed.
	 */
	public static int getVirtualButton(){
		Context context = GameApp.appContext;
		int height = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight();        
		Display display = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();    
	    DisplayMetrics dm = new DisplayMetrics();        
		int realHeight = -1;    
		try {
			Class<?> c = Class.forName("android.view.Display");            
			Method method = c.getMethod("getRealMetrics", DisplayMetrics.class);            
			method.invoke(display, dm);            
			realHeight = dm.heightPixels;        
			} catch (Exception e) {            
			}        
		if(realHeight == -1)
			return -1;    
		else 
			return realHeight != height ? (realHeight - height) : -1; 		
	}
	/**
	 * 读取单个文件
	 *
	 * @param filePath
	 *            String 文件路径
	 */
	public static String readFile(String filePath) {
		// Yields "" for a missing or empty file, for any exception, and whenever the single read
		// below returns fewer than len bytes. Otherwise the bytes are decoded as UTF-8.
		String res = "";

		File file = new File(filePath);
		FileInputStream stream = null;

		try {
			long len = file.length();

			if (len <= 0) {
				return res;
			}

			// The buffer is sized from the file length cast to int.
			byte[] data = new byte[(int) len];

			stream = new FileInputStream(filePath);
			// Only one read call is made. The text is kept only when that call fills the whole
			// buffer.
			if (len == stream.read(data)) {
				res = new String(data, "UTF-8");
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (stream != null) {
				try {
					stream.close();
				} catch (IOException e) {

				}
			}
		}

		return res;
	}

	private static final String PHONE_CFG_ASSET_PATH = "res/phonecfg.json";
	private static final String PHONE_CFG_FILE_PATH = "phonecfg.json";

	/**
	 * 从 assets 读取手机配置表
	 *
	 * @return
	 */
	public static String readPhoneCfgFromAsset() {
		// Reads the asset in 1024-byte chunks until read returns -1, then decodes the collected
		// bytes as UTF-8. Any IOException leaves the result as "".
		InputStream inputStream = null;

		String cfg = "";
		try {
			Context context = GameApp.appContext;
			inputStream = context.getAssets().open(PHONE_CFG_ASSET_PATH);
			int size = 1024;
			// Read the entire asset into a local byte buffer.
			byte[] buffer = new byte[size];
			ByteArrayOutputStream outStream = new ByteArrayOutputStream();
			int rc = 0;
			while ((rc = inputStream.read(buffer)) != -1) {
				outStream.write(buffer, 0, rc);
			}
			cfg = outStream.toString("UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return cfg;
	}

	/**
	 * 获取配置表的版本号
	 *  
	 * @return
	 */
	public static int getPhoneCfgVer(String json) {

		// Version stays 0 when the text is not valid JSON (including "") or has no
		// phone_cfg_version key. A failed source therefore loses the comparison in getPhoneCfg.
		int version = 0;
		try {
			JSONObject js = new JSONObject(json);
			if (js != null && js.has("phone_cfg_version")) {
				version = js.getInt("phone_cfg_version");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return version;
	}

	/**
	 *    获取配置表的内容
	 */
	public static String getPhoneCfg() {
		String cfg = readPhoneCfgFromAsset();
		int assetVersion = getPhoneCfgVer(cfg);
		String cloudCfg = getCloudPhoneConfigVersion();
		int cloudVersion = getPhoneCfgVer(cloudCfg);
		//下载的版本没有配置的版本新，用配置的版本
		if (cloudVersion <= assetVersion) {
			return cfg;
		}
		return cloudCfg;
	}

	public static void restartApp() {
		Intent intent = new Intent(GameApp.appContext, AppActivity.class);
		// One-shot PendingIntent that relaunches AppActivity.
		PendingIntent rebootCocosPendInt = PendingIntent.getActivity(GameApp.appContext, 0, intent, PendingIntent.FLAG_ONE_SHOT);
		AlarmManager am = (AlarmManager) GameApp.appContext.getSystemService(Context.ALARM_SERVICE);
		// The RTC alarm fires 1000 ms from now. It must be set before the process is killed on the
		// next line, because nothing runs after killProcess.
		am.set(AlarmManager.RTC, System.currentTimeMillis() + 1000, rebootCocosPendInt);
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	// /************************************************
	// *************************************************
	// *************************************************
	// **** Facebook callbacks and APIs *******
	// *************************************************
	// *************************************************
	// ************************************************/

	public static void loginIn() {
		AppActivity context = (AppActivity) AppActivity.getContext();
		// The current context is assumed to be an AppActivity and is cast to one.
		FacebookManager.getInstance().login(context);
	}

	static native void loginCallback(int err);

	public static void loginCallbackOnGLThread(final int err) {
		// Facebook results are posted to the GL thread like the other native callbacks.
		GameUtil.runOnGlThread(new Runnable() {

			@Override
			public void run() {
				loginCallback(err);
			}
		});
	}

	public static void loginOut() {
		FacebookManager.getInstance().logout();
	}

	public static boolean isLogin() {
		return FacebookManager.getInstance().isLoggedIn();
	}

	public static String getToken() {
		return FacebookManager.getInstance().getAccessToken();
	}

	public static void reqMeInfo() {
		FacebookManager.getInstance().requestProfile();
	}

	static native void reqMeInfoCallback(String friends);

	public static void reqMeInfoCallbackOnGLThread(final String friends) {
		GameUtil.runOnGlThread(new Runnable() {

			@Override
			public void run() {
				reqMeInfoCallback(friends);
			}
		});
	}

	public static void reqMeFriends() {
		FacebookManager.getInstance().requestFriends();
	}

	static native void reqMeFriendsCallback(String friends);

	public static void reqMeFriendsCallbackOnGLThread(final String friends) {
		GameUtil.runOnGlThread(new Runnable() {

			@Override
			public void run() {
				reqMeFriendsCallback(friends);
			}
		});
	}

	public static String getUserPictureById(String id) {
		return FacebookManager.getInstance().getPictureUrl(id);
	}

	// /************************************************
	// *************************************************
	// *************************************************
	// **** Cloud Config Related *******
	// *************************************************
	// *************************************************
	// ************************************************/

	public static String getCloudPhoneConfigVersion() {
		// Returns the raw string for function type 2, section section_common. getPhoneCfg parses
		// it as the cloud phone-config JSON.
		return getData(2, "section_common");
	}


	public static int getUserEnableMix() {
		SharedPreferences config = GameApp.appContext.getSharedPreferences(SOUND_MIXSHARE_PREF_NAME, Context.MODE_MULTI_PROCESS);
		// Returns 0 when the flag has never been saved.
		return config.getInt(KEY_USER_ENABLE_MIX, 0);
	}

	public static int setUserEnableMix(int value) {
		SharedPreferences config = GameApp.appContext.getSharedPreferences(SOUND_MIXSHARE_PREF_NAME, Context.MODE_MULTI_PROCESS);
		SharedPreferences.Editor editor = config.edit();
		editor.putInt(KEY_USER_ENABLE_MIX, value);
		editor.apply();
		editor.commit();
		return 0;
	}

	/**
	 * Returns 0 when no decode time has been saved.
	 */
	public static int getDecodeSimpleTime() {
		SharedPreferences config = GameApp.appContext.getSharedPreferences(SOUND_MIXSHARE_PREF_NAME, Context.MODE_MULTI_PROCESS);
		return config.getInt(KEY_DECODE_SIMPLE_TIME, 0);
	}

	public static int setDecodeSimpleTime(int value) {
		SharedPreferences config = GameApp.appContext.getSharedPreferences(SOUND_MIXSHARE_PREF_NAME, Context.MODE_MULTI_PROCESS);
		SharedPreferences.Editor editor = config.edit();
		editor.putInt(KEY_DECODE_SIMPLE_TIME, value);
		// Saved with apply, which writes asynchronously. The return value is always 0.
		editor.apply();
		return 0;
	}

	/**
	 * These getters forward unchanged to the CloudConfig singleton. The typed ones pass the
	 * caller's default through.
	 */
	public static String getData(int functionType, String section) {
		return CloudConfig.getInstance().getString(functionType, section);
	}

	public static String getStringValue(int functionType, String section, String key, String defaultValue) {
		return CloudConfig.getInstance().getStringOrDefault(functionType, section, key, defaultValue);
	}

	public static int getIntValue(int functionType, String section, String key, int defaultValue) {
		return CloudConfig.getInstance().getInt(functionType, section, key, defaultValue);
	}

	public static long getLongValue(int functionType, String section, String key, long defaultValue) {
		return CloudConfig.getInstance().getLong(functionType, section, key, defaultValue);
	}

	public static boolean getBooleanValue(int functionType, String section, String key, boolean defaultValue) {
		return CloudConfig.getInstance().getBoolean(functionType, section, key, defaultValue);
	}

	public static double getDoubleValue(int functionType, String section, String key, double defaultValue) {
		return CloudConfig.getInstance().getDouble(functionType, section, key, defaultValue);
	}

	// /************************************************
	// *************************************************
	// *************************************************
	// **** Game Center Code *******
	// *************************************************
	// *************************************************
	// ************************************************/

	public static int getAndroidIdLast() {

		// Bucket 0 to 9 derived from the device ID. An empty ID falls back to String.valueOf of
		// the first entry from AppInfo.getIdCandidates.
		String udid = DeviceInfo.getDeviceId(GameApp.appContext);

		if (TextUtils.isEmpty(udid)) {
			udid = String.valueOf(AppInfo.getIdCandidates()[0]);
		}

		CRC32 crc32 = new CRC32();

		try {
			// UTF-8 is always available on Java platforms, so the encoding exception path does not
			// occur in practice.
			crc32.update(udid.getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		// getValue is a non-negative long, so % 10 gives 0 to 9. For example, a CRC of 3456789012
		// gives 2.
		return (int) (crc32.getValue() % 10);
	}

	public static boolean isSignedIn() {
		// Any Throwable, such as a missing AppActivity instance, is reported as not signed in.
		try {
			return AppActivity.getInstance().isGameServicesSignedIn();
		} catch (Throwable e) {
			return false;
		}
	}

	public static void signIn() {
		// Failures to start sign-in are swallowed.
		try {
			AppActivity.getInstance().signInGameServices();
		} catch (Throwable e) {
		}
	}

	public static void gameServicesSignIn(final boolean fromNotification) {
		// Sign-in is scheduled with delay argument 10 and is skipped when already signed in.
		GameUtil.runOnGlThreadDelayed(new Runnable() {
			@Override
			public void run() {
				try {
					if (!isSignedIn()) {
						AppActivity.getInstance().signInGameServices();
					}
				} catch (Throwable e) {
				}
			}
		}, 10);
	}

	public static void submitScore(final String key, final float value) {
		GameUtil.runOnGlThreadDelayed(new Runnable() {

			@Override
			public void run() {
				LogUtil.logFormat("ymym", "ymym submitScore %s", key);

				if (isSignedIn()) {

					// The score is scaled by 1000 and truncated, so 12.3456f becomes 12345. After
					// submitting, the leaderboard for the same key is opened.
					int s = (int) (value * 1000);

					com.google.android.gms.games.Games.Leaderboards.submitScore(AppActivity.getInstance().getGoogleApiClient(), key, s);

					showLeaderboard(key);

				} else {
					// When not signed in, only a toast is shown and the score is not kept.
					toastTip("unInsign ");
				}

			}
		}, 10);
	}

	public static void showLeaderboard(final String key) {
		GameUtil.runOnGlThreadDelayed(new Runnable() {

			@Override
			public void run() {
				try {
					// Opens the leaderboard with request code REQUEST_LEADERBOARD (10002). Any
					// failure is swallowed.
					AppActivity.getInstance().startActivityForResult(com.google.android.gms.games.Games.Leaderboards.getLeaderboardIntent(AppActivity.getInstance().getGoogleApiClient(), key), REQUEST_LEADERBOARD);
				} catch (Throwable e) {
				}
			}
		}, 10);
	}

	private final static int REQUEST_LEADERBOARD = 10002;

	public static void onReportGameSerivesResult(final boolean result) {
		// The result is forwarded only when the native library is loaded and native gameInit
		// returns true. Otherwise it is dropped.
		if (GameApp.libraryLoaded) {
			if (gameInit()) {
				GameUtil.runOnGlThread(new Runnable() {

					@Override
					public void run() {
						nativeReportGameSerivesResult(result);
					}
				});
			}
		}
	}

	public static boolean hasGoogleGame() {
		return AppActivity.getInstance().playServicesAvailable;
	}

	public static boolean initGameCenter() {
		return true;
	}

	static native void nativeReportGameSerivesResult(boolean result);

	public static native boolean gameInit();

	public static boolean canAdShow(int type, int taskId, int nTaskGr) {
		Activity activity = AppActivity.getActivity();
		if (activity != null) {
			// True only when an activity exists and AdManager reports a ready ad of the given
			// type.
			return AdManager.hasReadyAd(activity, type);
		}

		return false;
	}

	// 播放广告
	public static void showAd(final int type, final int taskId, final int nTaskGr) {
		// The activity is not null-checked here, unlike in canAdShow.
		final Activity activity = AppActivity.getActivity();
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Walks the ad ids in loadAdIds order and considers those whose group equals type.
				// It shows the first provider that is ready. A provider that is null, not ready or
				// throws lets the loop move on. When none is ready, nothing is reported to native
				// code.
				Integer[] adIds = AdManager.loadAdIds();
				for (int i = 0; i < adIds.length; i++) {
					final int id = adIds[i];
					int group = AdManager.getAdGroup(id);
					if (group == type) {
						// The listener captures id, type, taskId and nTaskGr. The values passed to
						// AdReportEvent are cast to byte.
						AdProvider adProvider = AdManager.createProvider(activity, id, new AdListener() {
							@Override
							public void onAdShown() {
								GameThreadUtil.runOnGameThread(new UiCallback() {
									@Override
									public void onCallback() {
										adStatusCallback(AD_SHOW, type, nTaskGr);
									}
								});
							}

							@Override
							public void onAdDismissed(final boolean byUser) {
								// Provider 1003 is dispatched with Cocos2dxHelper.runOnGLThread
								// and the others with GameThreadUtil.runOnGameThread. Both
								// branches report the same outcomes: user dismissal sends code 4
								// and AD_CANCEL, and any other dismissal sends code 3 and
								// AD_COMPLETED.
								if (id == 1003) {
									Cocos2dxHelper.runOnGLThread(new Runnable() {
										@Override
										public void run() {
											if (byUser) {
												new AdReportEvent().report((byte) taskId, (byte) 4, (byte) AdManager.getAdGroup(id), (byte) nTaskGr);
												adStatusCallback(AD_CANCEL, type, nTaskGr);
											} else {
												new AdReportEvent().report((byte) taskId, (byte) 3, (byte) AdManager.getAdGroup(id), (byte) nTaskGr);
												adStatusCallback(AD_COMPLETED, type, nTaskGr);
											}
										}
									});
								} else {
									GameThreadUtil.runOnGameThread(new UiCallback() {
										@Override
										public void onCallback() {
											if (byUser) {
												new AdReportEvent().report((byte) taskId, (byte) 4, (byte) AdManager.getAdGroup(id), (byte) nTaskGr);
												adStatusCallback(AD_CANCEL, type, nTaskGr);
											} else {
												new AdReportEvent().report((byte) taskId, (byte) 3, (byte) AdManager.getAdGroup(id), (byte) nTaskGr);
												adStatusCallback(AD_COMPLETED, type, nTaskGr);
											}
										}
									});
								}
							}

							@Override
							public void onAdOpened() {
								// The report is sent on the listener's thread before AD_SHOW is
								// posted to the GL thread.
								new AdReportEvent().report((byte) taskId, (byte) 3, (byte) 4, (byte) nTaskGr);
								Cocos2dxHelper.runOnGLThread(new Runnable() {
									@Override
									public void run() {
										adStatusCallback(AD_SHOW, type, nTaskGr);
									}
								});
							}

							@Override
							public void onAdClosed() {
								Cocos2dxHelper.runOnGLThread(new Runnable() {
									@Override
									public void run() {
										adStatusCallback(AD_CLOSE, type, nTaskGr);
									}
								});
							}
						});
						if (adProvider != null) {
							try {
								if (adProvider.isReady()) {
									// A false return from show is reported only for provider 2001,
									// as AD_CANNOT_SHOW.
									boolean ret = adProvider.show();
									if (!ret) {
										if (id == 2001) {
											Cocos2dxHelper.runOnGLThread(new Runnable() {
												@Override
												public void run() {
													new AdReportEvent().report((byte) taskId, (byte) 5, (byte) 4, (byte) nTaskGr);
													adStatusCallback(AD_CANNOT_SHOW, type, nTaskGr);
												}
											});
										}
									}
									// Leaves the whole loop after the first ready provider,
									// whether or not show succeeded, so no later provider is
									// tried.
									return;
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

					}
				}
			}
		});
	}

	public static void adPrepare(int p0) {
		final Activity activity = AppActivity.getActivity();
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Preloads provider 2001 on the UI thread with no listener, so load events are not
				// reported.
				AdProvider adProvider = AdManager.createProvider(activity, 2001, null);
				if (adProvider != null) {
					adProvider.load();
				}
			}
		});
	}

	// 广告状态
	public static native void adStatusCallback(int nState, int nType, int nTaskGr);

	public static void costDiamond(int nCount) {
		AppsFlyerTracker.trackDiamondConsumed(GameApp.appContext, nCount);
	}

	public static void playGamesOver() {
		AppsFlyerTracker.trackRoundEnd(GameApp.appContext);
	}

	public static native void reportTask();

	public static native int getInstallTime();

	public static native int getScoreLevel();

	public static native void modifyDiamond(boolean add, int count);

	public static native void modifyEnergy(boolean add, int count);

	public static native void modifyGold(boolean add, int count);

	public static void notifyUIChange(int type) {
		// Routes through the GL thread to sHandler, which sets isMainShow and shows gift tips on
		// the main thread.
		sendMainShow();
	}

	public static boolean isMessageSDKEnable() {
		return PrefsUtil.getBooleanWithDefault("key_msg_box_enable", true);
	}

	public static int getMessageCountWithRedDot() {
		return MessageBoxSdk.getMessageCountWithRedDot();
	}

	public static void startMessageBox(final int val) {
		// Message 0 is not MAIN_SHOW, so the handler takes its else branch and opens the message
		// box.
		sHandler.sendEmptyMessage(0);
	}

	private static final int MAIN_SHOW = 1001;
	/**
	 * Runs on the main looper. MAIN_SHOW leads to setMainShow, and any other what value opens the
	 * message box.
	 */
	static Handler sHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == MAIN_SHOW) {
				setMainShow();
			} else {
				MessageBoxSdk.startMessageBox(0);
			}
		}
	};

	/**
	 * Gates showGiftSuccess. Nothing in this class sets it back to false once setMainShow has run.
	 */
	private static boolean isMainShow = false;

	private static void sendMainShow() {
		Cocos2dxHelper.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				sHandler.sendEmptyMessage(MAIN_SHOW);
			}
		});
	}

	static void setMainShow() {
		isMainShow = true;
		showGiftSuccess();
	}

	public static void showGiftSuccess() {
		// Gift tips stay hidden until notifyUIChange has led to setMainShow.
		if (!isMainShow)
			return;
		MessageBoxSdk.showGiftTips(GameApp.appContext, new OnRefreshMessage() {
			@Override
			public void onRefresh() {
				// On refresh, native refreshSDKMessage runs on the game thread while the SDK
				// messages reload on the main handler.
				GameThreadUtil.runOnGameThread(new UiCallback() {
					@Override
					public void onCallback() {
						refreshSDKMessage();
					}
				});

				sHandler.post(new Runnable() {
					@Override
					public void run() {
						GameThreadUtil.reloadSdkMessages();
					}
				});
			}
		});
	}

	public static native void reportTabshowOfShare(int msgType, int msgClt, int shareTo);

	public static native void refreshSDKMessage();
}
