package com.drarivik.cloudconfig.deepcloudconfig;

import android.content.Context;

import com.drarivik.cloudconfig.runtime.AppRuntime;
import com.drarivik.cloudconfig.util.JsonFiles;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the cloud config in the app's files dir as the server sent it:
 * {"version": "...", "data": [{"id": "...", "type": 2, "section": "...", "data": ...}, ...]}.
 * An item's data is the section's raw data, a JSON string (or object, read back as its text).
 */
public class DeepCloudConfigStore {

	private static final String FILE_NAME = "deep_cloud_config.json";

	private static DeepCloudConfigStore instance;

	/**
	 * Stays empty until load reads a stored file; readers then see no items and an empty version.
	 */
	private JSONObject config = new JSONObject();
	private boolean loaded = false;

	public static DeepCloudConfigStore getInstance() {
		if (instance == null) {
			synchronized (DeepCloudConfigStore.class) {
				if (instance == null) {
					instance = new DeepCloudConfigStore();
				}
			}
		}
		return instance;
	}

	private DeepCloudConfigStore() {
	}

	/**
	 * Reads the stored file once; without an app context nothing is read yet.
	 */
	synchronized void load() {
		// loaded stays false while there is no app context, so a later call reads the file once a
		// context exists. A null read keeps the empty config and is not retried.
		if (loaded) {
			return;
		}
		File file = getFile();
		if (file != null) {
			JSONObject stored = JsonFiles.readJsonFile(file);
			if (stored != null) {
				config = stored;
			}
			loaded = true;
		}
	}

	/**
	 * 获取某个section的原始数据
	 *
	 * @return the data of the first item of that type and section, or null if there is none.
	 */
	public synchronized String getString(int type, String section) {
		load();
		JSONObject item = findItem(type, section);
		// The null fallback gives null for an item without data; object data comes back as its
		// JSON text.
		return item != null ? item.optString("data", null) : null;
	}

	synchronized List<ConfigInfo> getConfigInfos(int type, String section) {
		load();
		List<ConfigInfo> infos = new ArrayList<ConfigInfo>();
		JSONArray items = config.optJSONArray("data");
		for (int i = 0; items != null && i < items.length(); i++) {
			JSONObject item = items.optJSONObject(i);
			if (matches(item, type, section)) {
				// An item without an id gets an empty id.
				infos.add(new ConfigInfo(item.optString("id"), type, section, item.optString("data", null)));
			}
		}
		return infos;
	}

	synchronized String getVersion() {
		load();
		return config.optString("version");
	}

	synchronized List<String> getIds() {
		load();
		List<String> ids = new ArrayList<String>();
		JSONArray items = config.optJSONArray("data");
		for (int i = 0; items != null && i < items.length(); i++) {
			JSONObject item = items.optJSONObject(i);
			if (item != null) {
				ids.add(item.optString("id"));
			}
		}
		return ids;
	}

	/**
	 * Stores a fetched config when it differs from the one kept.
	 *
	 * @return true if it was new and is now stored.
	 */
	synchronized boolean update(JSONObject fetched) {
		load();
		// Compared as serialized text, so the same content with keys in another order counts as
		// changed and is rewritten.
		if (fetched.toString().equals(config.toString())) {
			return false;
		}
		// Replaced before saving; without a context the new config lives only in memory and true
		// is still returned.
		config = fetched;
		save();
		return true;
	}

	/**
	 * 清理某个section的配置
	 */
	synchronized void clearConfig(String section) {
		load();
		JSONArray items = config.optJSONArray("data");
		if (items == null) {
			return;
		}
		JSONArray kept = new JSONArray();
		for (int i = 0; i < items.length(); i++) {
			JSONObject item = items.optJSONObject(i);
			// Drops matching items of every type; null entries are always kept.
			if (item == null || !item.optString("section").equals(section)) {
				kept.put(item);
			}
		}
		try {
			// The name is never null, so put does not throw here; the catch only meets the checked
			// JSONException.
			config.put("data", kept);
		} catch (Exception e) {
		}
		save();
	}

	/**
	 * 清理全部配置，包括云端版本
	 */
	synchronized void clearAll() {
		// The version lives in the same object, so it reads as empty afterwards; the deleted file
		// also keeps a later load empty.
		config = new JSONObject();
		File file = getFile();
		if (file != null) {
			file.delete();
		}
	}

	private void save() {
		File file = getFile();
		if (file != null) {
			JsonFiles.writeJsonFile(config, file);
		}
	}

	private JSONObject findItem(int type, String section) {
		JSONArray items = config.optJSONArray("data");
		for (int i = 0; items != null && i < items.length(); i++) {
			JSONObject item = items.optJSONObject(i);
			if (matches(item, type, section)) {
				return item;
			}
		}
		return null;
	}

	private static boolean matches(JSONObject item, int type, String section) {
		// optInt gives 0 for a missing or non-numeric type, so such items match type 0.
		return item != null && item.optInt("type") == type
				&& item.optString("section").equals(section);
	}

	private static File getFile() {
		Context context = AppRuntime.getAppContext();
		if (context == null) {
			return null;
		}
		return new File(context.getFilesDir(), FILE_NAME);
	}
}
