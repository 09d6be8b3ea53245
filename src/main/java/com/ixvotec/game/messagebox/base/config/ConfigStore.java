package com.ixvotec.game.messagebox.base.config;

/**
 * The getters return defValue when the key is absent.
 */
public interface ConfigStore {
	long getLong(String key, long defValue);

	boolean getBoolean(String key, boolean defValue);

	int getInt(String key, int defValue);

	String getString(String key, String defValue);

	void putBoolean(String key, boolean value);

	void putLong(String key, long value);

	void putInt(String key, int value);

	void putString(String key, String value);
}
