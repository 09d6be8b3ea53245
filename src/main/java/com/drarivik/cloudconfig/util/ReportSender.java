/*
 * Sends usage reports as GET requests with query parameters, on background threads via
 * HttpFetcher. A lazily created singleton builds its base URL, Android ID and app version once,
 * from AppRuntime, AppInfoHolder and DeviceInfo. reportIds and reportEvent both go ahead only when
 * DeepCloudConfig has a pending report or nothing is recorded for today. Only reportIds records
 * the day in SharedPreferences.
 */
package com.drarivik.cloudconfig.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import com.drarivik.cloudconfig.appinfo.AppInfoHolder;
import com.drarivik.cloudconfig.deepcloudconfig.DeepCloudConfig;
import com.drarivik.cloudconfig.runtime.AppRuntime;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ReportSender {

	private static volatile ReportSender instance;
	private boolean initialized;

	private String baseUrl;
	private String appVersion;
	private String androidId;

	private Context context;
	
	/**
	 * Cached yyyyMMdd string of the last report day, loaded from preferences on demand.
	 */
	private String lastReportDay;

	// 服务端请求地址
	private final String reportUrl = "http://stats.example/ReturInfoCollector.gif";
	private SharedPreferences prefs;
	private final String prefsName = "cloud_config_report";
	private final String prefsKeyName = "report_key";
	private SimpleDateFormat dateFormat;
	private final String datePattern = "yyyyMMdd";

	private ReportSender() {
		initialize();
	}

	/**
	 * Double-checked creation on the volatile field; the constructor runs initialize, which needs
	 * AppRuntime's context to be set before the first call.
	 */
	public static ReportSender getInstance() {
		if (instance == null) {
			synchronized (ReportSender.class) {
				if (instance == null) {
					instance = new ReportSender();
				}
			}
		}
		return instance;
	}

	private void initialize() {
		if (!initialized) {
			context = AppRuntime.getAppContext();
			String packageName = AppInfoHolder.getPackageName();
			if (TextUtils.isEmpty(packageName)) {
				packageName = DeviceInfo.getPackageName(context);
			}
			// The package name is appended unencoded; if AppInfoHolder has none, the context's
			// package is used.
			// The meta-data cloud_report_url, when set, takes the place of the collector address.
			baseUrl = ServerSettings.get(context, "cloud_report_url", reportUrl) + "?" + "pkg=" + packageName;

			androidId = DeviceInfo.getAndroidId(context);
			appVersion = AppInfoHolder.getVersionName();

			prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
			dateFormat = new SimpleDateFormat(datePattern);

			initialized = true;
		}
	}

	/**
	 * 上报已更新的云配置ID
	 * 
	 * @param ids
	 */
	public void reportIds(final List<String> ids) {
		if (!DeepCloudConfig.getInstance().hasPendingReport() && !shouldReport()) {
			return;
		}
		if (!initialized) {
			initialize();
		}
		// 格式：ID1,ID2,ID3
		StringBuffer idsStr = new StringBuffer();
		// Empty ids are skipped, so ["a", "", "b"] becomes "a,b", and values are appended without
		// URL encoding. A null or empty list sends nothing and changes no state.
		if (ids != null && ids.size() > 0) {
			for (final String id : ids) {
				if (TextUtils.isEmpty(id)) {
					continue;
				}
				if (idsStr.length() == 0) {
					idsStr.append(id);
				} else {
					idsStr.append(",").append(id);
				}
			}
			String idsParam = "";
			if (idsStr != null && idsStr.length() > 0) {
				idsParam = idsStr.toString();
			}
			String version = DeepCloudConfig.getInstance().getCloudVersion();
			final String idsReportUrl = baseUrl + "&event=0" + "&ids=" + idsParam + "&aid=" + 
							androidId + "&apkversion=" + appVersion + "&cloudversion=" + version;

			// Fire-and-forget: one attempt with a 5 s timeout, and the result is ignored.
			new Thread() {
				@Override
				public void run() {
					HttpFetcher.fetchWithRetry(idsReportUrl, 5000, 1);
				}
			}.start();

			// 标记并设置标志为false
			DeepCloudConfig.getInstance().setPendingReport(false);
			// The day is marked before the request finishes, so a failed send still counts as
			// today's report.
			markReported();
		}
	}

	/**
	 * 上报事件
	 * 
	 * @param type
	 */
	public void reportEvent(final int type) {
		if (!DeepCloudConfig.getInstance().hasPendingReport() && !shouldReport()) {
			return;
		}
		if (!initialized) {
			initialize();
		}
		String version = DeepCloudConfig.getInstance().getCloudVersion();
		final String eventReportUrl = baseUrl + "&event=" + type + "&ids=" + "&aid=" +
				androidId + "&apkversion=" + appVersion + "&cloudversion=" + version;

		// Unlike reportIds, this clears no pending flag and marks no day, so events do not use up
		// the daily report.
		new Thread() {
			@Override
			public void run() {
				HttpFetcher.fetchWithRetry(eventReportUrl, 5000, 1);
			}
		}.start();

	}

	/**
	 * 判断上报标记是否需要上报
	 * 每天只上报一次
	 * 
	 * @return
	 */
	public boolean shouldReport() {
		if (TextUtils.isEmpty(lastReportDay)) {
			// Reloads from preferences while the cached value is empty; if nothing is stored, a
			// report is due.
			lastReportDay = prefs.getString(prefsKeyName, "");
		}

		if (!TextUtils.isEmpty(lastReportDay)) {
			// Compares formatted strings, so the day boundary follows the default time zone of
			// SimpleDateFormat.
			final String today = dateFormat.format(new Date());
			if (lastReportDay.equals(today)) {
				return false;
			}
		}
		return true;

	}

	/**
	 * 标记今天已经上报
	 */
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	public void markReported() {
		final String today = dateFormat.format(new Date());
		if (TextUtils.isEmpty(lastReportDay) || !lastReportDay.equals(today)) {
			lastReportDay = today;
			final SharedPreferences.Editor editor = prefs.edit();
			editor.putString(prefsKeyName, today);
			// Preferences are written only when the day changes; apply writes asynchronously and
			// commit writes synchronously.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
				editor.apply();
			} else {
				editor.commit();
			}
		}
	}
}
