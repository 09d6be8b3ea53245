package com.drarivik.cloudconfig.deepcloudconfig;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.drarivik.cloudconfig.ipc.CloudConfigService;
import com.drarivik.cloudconfig.runtime.AppRuntime;

/**
 * Entry point of the cloud config: the service process keeps the store and fetches, other
 * processes read through CloudConfigService. Also keeps the cloud version (the stored config's)
 * and the pending-report flag (in prefs).
 */
public class DeepCloudConfig {

	/** Sent once a fetched update is stored. */
	public static final String ACTION_UPDATE = "com.ixvotec.activesdk.cloud_cfg.update";

	private static final String PREFS_NAME = "deep_cloud_config";
	private static final String KEY_PENDING_REPORT = "pending_report";

	private static DeepCloudConfig instance;

	/**
	 * Both stay false until configure runs; until then pull() does nothing.
	 */
	private boolean isMainProcess = false;
	private boolean isServiceProcess = false;

	public static DeepCloudConfig getInstance() {
		if (instance == null) {
			synchronized (DeepCloudConfig.class) {
				if (instance == null) {
					instance = new DeepCloudConfig();
				}
			}
		}
		return instance;
	}

	private DeepCloudConfig() {
	}

	/**
	 * The service process loads the stored config now; the main process only notes its role, so
	 * that pull() asks the service process to fetch.
	 */
	public void configure(boolean isMain, boolean isService) {
		isMainProcess = isMain;
		isServiceProcess = isService;
		if (isService) {
			DeepCloudConfigStore.getInstance().load();
		}
	}

	/**
	 * Fetches, stores and reports now, on the caller's thread.
	 */
	public void refresh() {
		DeepCloudUpdater.getInstance().refresh();
	}

	/**
	 * Asks for a fetch: in the service process on a new thread, from the main process through
	 * CloudConfigService; other processes do nothing.
	 */
	public void pull() {
		// The service branch wins when both flags are set, so the fetch then runs locally instead
		// of through the service.
		if (isServiceProcess) {
			new Thread() {
				@Override
				public void run() {
					refresh();
				}
			}.start();
		} else if (isMainProcess) {
			// Without an app context the request is dropped without notice.
			Context context = AppRuntime.getAppContext();
			if (context != null) {
				Intent intent = new Intent(context, CloudConfigService.class);
				intent.setAction(CloudConfigService.ACTION_PULL);
				// CloudConfigService answers ACTION_PULL by refreshing on a thread of its own.
				context.startService(intent);
			}
		}
	}

	public void clearAll() {
		DeepCloudConfigStore.getInstance().clearAll();
	}

	public void clearConfig(String section) {
		DeepCloudConfigStore.getInstance().clearConfig(section);
	}

	public boolean hasPendingReport() {
		SharedPreferences prefs = getPrefs();
		// No app context reads as no pending report.
		return prefs != null && prefs.getBoolean(KEY_PENDING_REPORT, false);
	}

	public void setPendingReport(boolean pending) {
		SharedPreferences prefs = getPrefs();
		if (prefs != null) {
			// commit writes synchronously, so the flag is on disk before this returns; without a
			// context nothing is stored.
			prefs.edit().putBoolean(KEY_PENDING_REPORT, pending).commit();
		}
	}

	/**
	 * @return the stored config's version, "" if none is stored.
	 */
	public String getCloudVersion() {
		return DeepCloudConfigStore.getInstance().getVersion();
	}

	private static SharedPreferences getPrefs() {
		Context context = AppRuntime.getAppContext();
		return context != null ? context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE) : null;
	}
}
