package com.drarivik.cloudconfig.deepcloudconfig;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.drarivik.cloudconfig.appinfo.AppInfoHolder;
import com.drarivik.cloudconfig.runtime.AppRuntime;
import com.drarivik.cloudconfig.util.DeviceInfo;
import com.drarivik.cloudconfig.util.HttpFetcher;
import com.drarivik.cloudconfig.util.ReportSender;
import com.drarivik.cloudconfig.util.ServerSettings;

import org.json.JSONObject;

/**
 * Fetches the config from the server named by the meta-data cloud_config_url, stores it when it
 * changed, sends the update broadcast, then reports the stored item ids.
 */
public class DeepCloudUpdater {

	private static final int TIMEOUT = 10000;
	private static final int RETRY = 2;

	private static DeepCloudUpdater instance;

	public static DeepCloudUpdater getInstance() {
		if (instance == null) {
			synchronized (DeepCloudUpdater.class) {
				if (instance == null) {
					instance = new DeepCloudUpdater();
				}
			}
		}
		return instance;
	}

	private DeepCloudUpdater() {
	}

	/**
	 * Blocks while fetching, so it is run off the main thread. A failed fetch, or a reply that is
	 * not a config, keeps the stored config.
	 */
	public synchronized void refresh() {
		// Runs under this object's lock, so a pull through CloudConfigService and one from pull()
		// never fetch at once in one process.
		Context context = AppRuntime.getAppContext();
		if (context == null) {
			return;
		}
		DeepCloudConfigStore store = DeepCloudConfigStore.getInstance();
		// Without a network no fetch is tried, but the stored ids are still reported.
		if (AppRuntime.isNetworkAvailable(context)) {
			String reply = HttpFetcher.fetchWithRetry(buildUrl(context), TIMEOUT, RETRY);
			// A null reply, as from a failed fetch, parses to null and leaves the store unchanged.
			JSONObject fetched = parse(reply);
			if (fetched != null && store.update(fetched)) {
				// Set before the broadcast, so receivers already see the pending report.
				DeepCloudConfig.getInstance().setPendingReport(true);
				Intent intent = new Intent(DeepCloudConfig.ACTION_UPDATE);
				// setPackage keeps the broadcast within this app.
				intent.setPackage(context.getPackageName());
				context.sendBroadcast(intent);
			}
		}
		// Runs after every refresh, whether or not anything was fetched or stored.
		ReportSender.getInstance().reportIds(store.getIds());
	}

	/**
	 * @return null when no server is set.
	 */
	private static String buildUrl(Context context) {
		String server = ServerSettings.get(context, "cloud_config_url", null);
		if (server == null) {
			return null;
		}
		String packageName = AppInfoHolder.getPackageName();
		// An empty package name from AppInfoHolder falls back to the context's package.
		if (packageName.length() == 0) {
			packageName = context.getPackageName();
		}
		// cloudversion carries the stored config's version, empty before any config is stored.
		return Uri.parse(server).buildUpon()
				.appendQueryParameter("pkg", packageName)
				.appendQueryParameter("appkey", AppInfoHolder.getAppKey())
				.appendQueryParameter("channel", AppInfoHolder.getChannel())
				.appendQueryParameter("apkversion", AppInfoHolder.getVersionName())
				.appendQueryParameter("cloudversion", DeepCloudConfig.getInstance().getCloudVersion())
				.appendQueryParameter("aid", DeviceInfo.getAndroidId(context))
				.appendQueryParameter("lan", DeviceInfo.getLanguage(context))
				.appendQueryParameter("country", DeviceInfo.getCountry(context))
				.appendQueryParameter("mcc", DeviceInfo.getMcc(context))
				.build().toString();
	}

	private static JSONObject parse(String reply) {
		if (reply == null) {
			return null;
		}
		try {
			JSONObject config = new JSONObject(reply);
			// A reply without a data array counts as no config, so the stored one stays.
			return config.optJSONArray("data") != null ? config : null;
		} catch (Exception e) {
			return null;
		}
	}
}
