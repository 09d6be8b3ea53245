/*
 * Implements ConfigStore by sending each call as ContentValues through IpcProvider.invoke.
 * func_type selects the operation, arg1 holds the key, and arg2 holds the value or the default.
 * Getters parse the returned string back into their type, and puts ignore the reply.
 * ConfigIpcHandler reads the same field names and function codes and applies them to SharedConfig.
 */
package com.ixvotec.game.messagebox.base.config.ipc;

import android.content.ContentValues;

import com.ixvotec.game.messagebox.base.config.ConfigStore;
import com.ixvotec.game.messagebox.ipc.IpcProvider;
import com.ixvotec.game.messagebox.ipc.IpcRequest;

public class ConfigIpcClient implements ConfigStore, IpcRequest {

	private static final String KEY_FUNC_TYPE = "func_type";
	private static final String KEY_ARG1 = "arg1";
	private static final String KEY_ARG2 = "arg2";
	private static final int FUNC_NONE = 0;
	/**
	 * Package-private so ConfigIpcHandler can switch on the same codes; a code sent here must keep
	 * the same meaning there.
	 */
	static final int FUNC_GET_STRING = 1;
	static final int FUNC_GET_INT = 2;
	static final int FUNC_GET_LONG = 3;
	static final int FUNC_GET_BOOLEAN = 4;
	static final int FUNC_PUT_STRING = 5;
	static final int FUNC_PUT_INT = 6;
	static final int FUNC_PUT_LONG = 7;
	static final int FUNC_PUT_BOOLEAN = 8;

	@Override
	public long getLong(String key, long defValue) {
		ContentValues request = new ContentValues();
		request.put(KEY_FUNC_TYPE, FUNC_GET_LONG);
		request.put(KEY_ARG1, key);
		// The default travels with the request so the other side can pass it to SharedConfig. For
		// example, getLong("k", -1) on a missing key gets back "-1" and parses it to -1.
		request.put(KEY_ARG2, defValue);
		return Long.valueOf(IpcProvider.invoke(request, this));
	}

	@Override
	public boolean getBoolean(String key, boolean defValue) {
		ContentValues request = new ContentValues();
		request.put(KEY_FUNC_TYPE, FUNC_GET_BOOLEAN);
		request.put(KEY_ARG1, key);
		request.put(KEY_ARG2, defValue);
		// Boolean.valueOf(String) gives true only for "true", ignoring case, so any other reply,
		// null included, reads as false.
		return Boolean.valueOf(IpcProvider.invoke(request, this));
	}

	@Override
	public int getInt(String key, int defValue) {
		ContentValues request = new ContentValues();
		request.put(KEY_FUNC_TYPE, FUNC_GET_INT);
		request.put(KEY_ARG1, key);
		request.put(KEY_ARG2, defValue);
		return Integer.valueOf(IpcProvider.invoke(request, this));
	}

	@Override
	public String getString(String key, String defValue) {
		ContentValues request = new ContentValues();
		request.put(KEY_FUNC_TYPE, FUNC_GET_STRING);
		request.put(KEY_ARG1, key);
		request.put(KEY_ARG2, defValue);
		// The reply is returned unparsed, so a null default can come back as null.
		return IpcProvider.invoke(request, this);
	}

	@Override
	public void putBoolean(String key, boolean value) {
		ContentValues request = new ContentValues();
		request.put(KEY_FUNC_TYPE, FUNC_PUT_BOOLEAN);
		request.put(KEY_ARG1, key);
		request.put(KEY_ARG2, value);
		IpcProvider.invoke(request, this);
	}

	@Override
	public void putLong(String key, long value) {
		ContentValues request = new ContentValues();
		request.put(KEY_FUNC_TYPE, FUNC_PUT_LONG);
		request.put(KEY_ARG1, key);
		request.put(KEY_ARG2, value);
		IpcProvider.invoke(request, this);
	}

	@Override
	public void putInt(String key, int value) {
		ContentValues request = new ContentValues();
		request.put(KEY_FUNC_TYPE, FUNC_PUT_INT);
		request.put(KEY_ARG1, key);
		request.put(KEY_ARG2, value);
		IpcProvider.invoke(request, this);
	}

	@Override
	public void putString(String key, String value) {
		ContentValues request = new ContentValues();
		request.put(KEY_FUNC_TYPE, FUNC_PUT_STRING);
		request.put(KEY_ARG1, key);
		request.put(KEY_ARG2, value);
		IpcProvider.invoke(request, this);
	}

	@Override
	public int getId() {
		return 1;
	}
}
