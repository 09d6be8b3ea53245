package com.ixvotec.game.messagebox.base.config;

/**
 * The 2-suffixed getters return defValue when the key is absent.
 */
public interface ConfigStore {
	long getLong2(String key, long defValue);

	boolean getBoolean2(String key, boolean defValue);

	int getInt2(String key, int defValue);

	String getString2(String key, String defValue);

	void putBoolean(String key, boolean value);

	void putLong(String key, long value);

	void putInt(String key, int value);

	void putString(String key, String value);
}
