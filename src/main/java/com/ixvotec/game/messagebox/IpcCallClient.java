/*
 * Packs a method call into ContentValues, sends it through IpcProvider.invoke with this object,
 * and turns the returned string back into a value of the requested type. For each argument index
 * i, call stores the type name under arg_typei and the value under argi, next to the method name
 * and argument count. ReflectiveIpcHandler reads the same keys. One lazily created instance is
 * shared.
 */
package com.ixvotec.game.messagebox;

import android.content.ContentValues;
import android.text.TextUtils;

import com.ixvotec.game.messagebox.ipc.IpcProvider;
import com.ixvotec.game.messagebox.ipc.IpcRequest;

class IpcCallClient implements IpcRequest {

	public static final String KEY_METHOD_NAME = "method_name";
	public static final String KEY_ARG_COUNT = "arg_count";
	public static final String KEY_ARG_PREFIX = "arg";
	public static final String KEY_ARG_TYPE = "arg_type";

	private static IpcCallClient instance = null;

	private IpcCallClient() {
	}

	/**
	 * Synchronized so that two threads calling at the same time cannot each create an instance.
	 */
	public synchronized static IpcCallClient getInstance() {
		if (instance == null) {
			instance = new IpcCallClient();
		}
		return instance;
	}

	/**
	 * 接口函数的调用，传递函数名，参数个数与类型，和参数的数值
	 */
	public Object call(String methodName, Class<?>[] argTypes, Object[] argValues, Class<?> returnType) {
		// Both arrays may be null, which counts as zero arguments; otherwise their lengths must
		// match. Example: types {int, String} with values {3, "x"} give arg_count=2,
		// arg_type0="int", arg0=3, arg_type1="java.lang.String", arg1="x".
		if (TextUtils.isEmpty(methodName)) {
			throw new IllegalArgumentException("attempt to invoke illegal method");
		}
		int typeCount = argTypes != null ? argTypes.length : 0;
		int valueCount = argValues != null ? argValues.length : 0;
		if (typeCount != valueCount) {
			throw new IllegalArgumentException("illegal arguments");
		}

		ContentValues request = new ContentValues();
		request.put(KEY_METHOD_NAME, methodName);
		request.put(KEY_ARG_COUNT, valueCount);

		for (int i = 0; i < valueCount; i++) {
			// The type name is stored as a String so the receiver can rebuild the Class from it.
			putArg(request, KEY_ARG_TYPE + i, String.class, argTypes[i].getName());
			putArg(request, KEY_ARG_PREFIX + i, argTypes[i], argValues[i]);
		}
		String retStr = IpcProvider.invoke(request, this);

		// A reply of "true" with returnType boolean.class becomes Boolean.TRUE. An empty or null
		// reply, or a null returnType, yields null.
		return parseArg(returnType, retStr);
	}

	/**
	 * Only boolean, int, long and String are written; for any other class nothing is put under the
	 * key.
	 */
	private static void putArg(ContentValues request, String key, Class<?> clazz, Object value) {
		String clzStr = clazz.getName();
		if (TextUtils.equals(clzStr, boolean.class.getName())) {
			request.put(key, (Boolean) value);
		}
		if (TextUtils.equals(clzStr, int.class.getName())) {
			request.put(key, (Integer) value);
		}
		if (TextUtils.equals(clzStr, long.class.getName())) {
			request.put(key, (Long) value);
		}
		if (TextUtils.equals(clzStr, String.class.getName())) {
			request.put(key, (String) value);
		}
	}


	/**
	 * Handles the same four types as putArg, and any other class yields null.
	 */
	private static Object parseArg(Class<?> clazz, String value) {
		if (TextUtils.isEmpty(value) || clazz == null) {
			return null;
		}
		Object ret = null;
		String clzStr = clazz.getName();
		if (TextUtils.equals(clzStr, boolean.class.getName())) {
			ret = Boolean.valueOf(value);
		}
		if (TextUtils.equals(clzStr, int.class.getName())) {
			ret = Integer.valueOf(value);
		}
		if (TextUtils.equals(clzStr, long.class.getName())) {
			ret = Long.valueOf(value);
		}
		if (TextUtils.equals(clzStr, String.class.getName())) {
			ret = value;
		}
		return ret;
	}

	@Override
	public int getId() {
		return 2;
	}
}
