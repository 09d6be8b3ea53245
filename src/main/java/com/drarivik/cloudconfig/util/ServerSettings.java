package com.drarivik.cloudconfig.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * Reads a server address from the manifest's application meta-data, for example
 * cloud_config_url and cloud_report_url.
 */
public class ServerSettings {

	/**
	 * @return the meta-data value, or defaultValue when it is not set or cannot be read.
	 */
	public static String get(final Context context, final String name, final String defaultValue) {
		String value = null;
		try {
			ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			if (appInfo.metaData != null) {
				// Bundle.getString gives null for a value that is not a string, such as a number,
				// so that also falls back to defaultValue.
				value = appInfo.metaData.getString(name);
			}
		} catch (Exception e) {
		}
		// Any failure, such as an unknown package, also returns defaultValue.
		return value != null ? value : defaultValue;
	}
}
