package com.drarivik.cloudconfig.deepcloudconfig;

import org.json.JSONObject;

/**
 * Typed values of a section whose data is a JSON object of key/value pairs. A missing section or
 * key, a JSON null, data that is not a JSON object, or a value that can't be read as the asked
 * type gives the default. Numbers written as strings ("5") are read as numbers, "true"/"false" as
 * booleans.
 */
public class DeepCloudConfigValues {

	public static String getStringOrDefault(int type, String section, String key, String defaultValue) {
		JSONObject values = getSection(type, section);
		// Checked before optString, which would turn a JSON null into the text "null".
		if (values == null || key == null || values.isNull(key)) {
			return defaultValue;
		}
		return values.optString(key, defaultValue);
	}

	public static int getInt(int type, String section, String key, int defaultValue) {
		JSONObject values = getSection(type, section);
		// A number or numeric string is cut toward zero: 5.9 or "5.9" gives 5.
		return values != null && key != null ? values.optInt(key, defaultValue) : defaultValue;
	}

	public static long getLong(int type, String section, String key, long defaultValue) {
		JSONObject values = getSection(type, section);
		return values != null && key != null ? values.optLong(key, defaultValue) : defaultValue;
	}

	public static boolean getBoolean(int type, String section, String key, boolean defaultValue) {
		JSONObject values = getSection(type, section);
		return values != null && key != null ? values.optBoolean(key, defaultValue) : defaultValue;
	}

	public static double getDouble(int type, String section, String key, double defaultValue) {
		JSONObject values = getSection(type, section);
		return values != null && key != null ? values.optDouble(key, defaultValue) : defaultValue;
	}

	private static JSONObject getSection(int type, String section) {
		// The section is fetched and parsed anew on every call, once per key read.
		String data = DeepCloudConfigStore.getInstance().getString(type, section);
		if (data == null) {
			return null;
		}
		try {
			// Data that is not a JSON object, such as an array or plain text, gives null and so
			// every default.
			return new JSONObject(data);
		} catch (Exception e) {
			return null;
		}
	}
}
