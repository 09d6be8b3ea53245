/*
 * Key-value config that reads and writes SharedPreferences directly when
 * RuntimeCheck.isServiceProcess() is true, and otherwise forwards every get and put through
 * ConfigIpcClient. Each ConfigStore method repeats that same branch, so callers use one API from
 * any process. Typed helpers at the end build keys for message fetch bookkeeping on top of those
 * methods.
 */
package com.ixvotec.game.messagebox.base.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixvotec.game.messagebox.base.config.ipc.ConfigIpcClient;
import com.ixvotec.game.messagebox.base.util.io.PrefsCommitter;
import com.ixvotec.game.messagebox.system.RuntimeCheck;

public class SharedConfig implements ConfigStore {
	/**
	 * volatile lets the double-checked locking in getInstance publish a fully built object to
	 * other threads.
	 */
	private static volatile SharedConfig instance;

	/**
	 * Only the Context from the first call is used; later calls return the existing instance and
	 * ignore their argument.
	 */
	public static SharedConfig getInstance(Context appContext) {
		if (instance == null) {
			synchronized (SharedConfig.class) {
				if (instance == null) {
					instance = new SharedConfig(appContext);
				}
			}
		}
		return instance;
	}

	private String preferencesName;
	private SharedPreferences preferences;
	private ConfigStore ipcClient;

	private SharedConfig(Context appContext) {
		// Outside the service process, preferencesName and preferences stay null, so every access
		// there must go through ipcClient.
		if (RuntimeCheck.isServiceProcess()) {
			preferencesName = "com.ixvotec.msgboxsdk_preferences";
			preferences = appContext.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
		}
		// Created in every process, though it is only used when isServiceProcess() is false.
		ipcClient = new ConfigIpcClient();
	}

	/**
	 * Calls RuntimeCheck.checkServiceProcess before handing out preferences, which are only set in
	 * the service process.
	 */
	private SharedPreferences getPreferences() {
		RuntimeCheck.checkServiceProcess();
		return preferences;
	}

	/* implements for ConfigStore */
	@Override
	public long getLong(String key, long defValue) {
		if (RuntimeCheck.isServiceProcess()) {
			return getPreferences().getLong(key, defValue);
		} else {
			return ipcClient.getLong(key, defValue);
		}
	}

	@Override
	public boolean getBoolean(String key, boolean defValue) {
		if (RuntimeCheck.isServiceProcess()) {
			return getPreferences().getBoolean(key, defValue);
		} else {
			return ipcClient.getBoolean(key, defValue);
		}
	}

	@Override
	public int getInt(String key, int defValue) {
		if (RuntimeCheck.isServiceProcess()) {
			return getPreferences().getInt(key, defValue);
		} else {
			return ipcClient.getInt(key, defValue);
		}
	}

	@Override
	public String getString(String key, String defValue) {
		if (RuntimeCheck.isServiceProcess()) {
			return getPreferences().getString(key, defValue);
		} else {
			return ipcClient.getString(key, defValue);
		}
	}

	@Override
	public void putBoolean(String key, boolean value) {
		// In the service process, each put edits one key and passes the editor to
		// PrefsCommitter.commit; elsewhere the same key and value go to ipcClient.
		if (RuntimeCheck.isServiceProcess()) {
			SharedPreferences.Editor editor = getPreferences().edit();
			editor.putBoolean(key, value);
			PrefsCommitter.commit(editor);
		} else {
			ipcClient.putBoolean(key, value);
		}
	}

	@Override
	public void putLong(String key, long value) {
		if (RuntimeCheck.isServiceProcess()) {
			SharedPreferences.Editor editor = getPreferences().edit();
			editor.putLong(key, value);
			PrefsCommitter.commit(editor);
		} else {
			ipcClient.putLong(key, value);
		}
	}

	@Override
	public void putInt(String key, int value) {
		if (RuntimeCheck.isServiceProcess()) {
			SharedPreferences.Editor editor = getPreferences().edit();
			editor.putInt(key, value);
			PrefsCommitter.commit(editor);
		} else {
			ipcClient.putInt(key, value);
		}
	}

	@Override
	public void putString(String key, String value) {
		if (RuntimeCheck.isServiceProcess()) {
			SharedPreferences.Editor editor = getPreferences().edit();
			editor.putString(key, value);
			PrefsCommitter.commit(editor);
		} else {
			ipcClient.putString(key, value);
		}
	}

	// 上次推送消息获取时间
	private static final String KEY_LAST_FETCH_TIME = "last_fetch_message_time";
	// 最近获取的消息体json
	private static final String KEY_LAST_MESSAGE_JSON = "last_message_json_string";
	// 最近一次匹配到每日消息的时间
	private static final String KEY_LAST_DAILY_MSG_TIME = "last_matched_daily_msg_time";
	// 最近一次匹配到安装消息id
	private static final String KEY_LAST_INSTALL_MSG_ID = "last_matched_install_msg_id";

	/**
	 * Returns -1 when no fetch time has been stored.
	 */
	public long getLastFetchTime() {
		return getLong(KEY_LAST_FETCH_TIME, -1);
	}

	public void setLastFetchTime(long timeInMillis) {
		putLong(KEY_LAST_FETCH_TIME, timeInMillis);
	}

	/**
	 * Returns an empty string, not null, before any JSON has been saved.
	 */
	public String getLastMessageJson() {
		return getString(KEY_LAST_MESSAGE_JSON, "");
	}

	public void setLastMessageJson(String messageJson) {
		putString(KEY_LAST_MESSAGE_JSON, messageJson);
	}

	public long getLastDailyMsgTime(long msgId) {
		// The message id is appended to the key, so msgId 42 uses "last_matched_daily_msg_time42"
		// and each message keeps its own time. 0 means it was never matched.
		return getLong(KEY_LAST_DAILY_MSG_TIME + msgId, 0);
	}

	public void setLastDailyMsgTime(long msgId, long timeInMillis) {
		putLong(KEY_LAST_DAILY_MSG_TIME + msgId, timeInMillis);
	}

	public void setLastInstallMsgId(long msgId) {
		putLong(KEY_LAST_INSTALL_MSG_ID, msgId);
	}

	public long getLastInstallMsgId() {
		// -1 means no install message id has been stored yet.
		return getLong(KEY_LAST_INSTALL_MSG_ID, -1);
	}
}
