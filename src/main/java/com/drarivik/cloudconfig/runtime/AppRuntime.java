/*
 * Process-wide static settings for the library: init stores the app key, server URL and test/debug
 * flags, setAppContext keeps a Context for code such as ReportSender, and isNetworkAvailable
 * checks connectivity through a given Context.
 */
package com.drarivik.cloudconfig.runtime;

import android.content.Context;
import android.net.ConnectivityManager;
import android.text.TextUtils;

public class AppRuntime {

	private static Context appContext = null;
	private static String appKey = "";
	private static String serverUrl;
	
	private static int pendingCount = 0;
	private static boolean enabled = true;
	private static volatile boolean ready = true;
	private static volatile boolean disabled = false;
	private static boolean testMode = false;
	private static boolean debugMode = false;

	public static void init(final String appKey, final String serverUrl,
			final boolean testMode, final boolean debugMode) {
		setAppKey(appKey);
		setServerUrl(serverUrl);
		AppRuntime.testMode = testMode;
		AppRuntime.debugMode = debugMode;
	}

	public static String getServerUrl() {
		return serverUrl;
	}

	public static void setServerUrl(String serverUrl) {
		AppRuntime.serverUrl = serverUrl;
	}

	public static boolean isTestMode() {
		return testMode;
	}

	public static boolean isDebugMode() {
		return debugMode;
	}

	public static void setAppContext(final Context ctx) {
		// The first non-null context wins; later calls cannot replace it.
		if (appContext == null) {
			appContext = ctx;
		}
	}

	public static Context getAppContext() {
		return appContext;
	}

	public static void setAppKey(final String key) {
		// Checks the stored key, not the argument: a key is accepted only while the current one is
		// null or empty, so init cannot overwrite a key that is already set.
		if (TextUtils.isEmpty(appKey)) {
			appKey = key;
		}

	}

	public static String getAppKey() {
		return appKey;
	}

	public static void disable() {
		disabled = true;
	}

	/**
	 * 检查当前网络是否可用
	 * 
	 * @return
	 */
	public static boolean isNetworkAvailable(Context ctx) {
		boolean result = false;
		if (ctx == null) {
			return result;
		}
		try {
			ConnectivityManager manager = (ConnectivityManager) ctx.getSystemService(
							Context.CONNECTIVITY_SERVICE);
			if (manager != null) {
				// Requires an active network that reports itself as available; any exception from
				// the system service yields false.
				if (manager.getActiveNetworkInfo() != null
						&& manager.getActiveNetworkInfo().isAvailable()) {
					result = true;
				}
			}
		} catch (Exception e) {
		}
		return result;
		
	}
}
