/*
 * Serves calls built by IpcCallClient. It reads the method name and typed arguments from the
 * request, looks up a public static method declared on SyncIpcProvider, invokes it and returns its
 * result as a string. Any failure during lookup or invocation is printed and gives a null result.
 */
package com.ixvotec.game.messagebox;

import android.content.ContentValues;
import android.text.TextUtils;

import com.ixvotec.game.messagebox.ipc.BaseIpcHandler;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

public class ReflectiveIpcHandler extends BaseIpcHandler {

	@Override
	public String handle(ContentValues request) {
		String result = null;
		String methodName = request.getAsString(IpcCallClient.KEY_METHOD_NAME);
		if (!TextUtils.isEmpty(methodName)) {
			try {
				// getMethod also finds public methods inherited from superclasses, so the next
				// check limits calls to static methods declared on SyncIpcProvider itself. A null
				// argument-type array matches a method with no parameters.
				Method method = SyncIpcProvider.class.getMethod(methodName, getArgTypes(request));
				if (method.getDeclaringClass() != SyncIpcProvider.class || !Modifier.isStatic(method.getModifiers())) {
					throw new NoSuchMethodException(methodName);
				}
				// The receiver is null because only static methods pass the check. A Boolean true
				// comes back as "true", which IpcCallClient parses again by the caller's return
				// type.
				Object retObj = method.invoke(null, getArgValues(request));
				if (retObj != null) {
					result = retObj.toString();
				}
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * A missing or zero arg_count gives null. Each slot i is filled from arg_typei, and a name
	 * that is empty or cannot be loaded leaves that slot null.
	 */
	private Class<?>[] getArgTypes(ContentValues request) {
		Class<?>[] argTypes = null;
		Integer argCount = request.getAsInteger(IpcCallClient.KEY_ARG_COUNT);
		if (argCount != null && argCount >= 1) {
			argTypes = new Class<?>[argCount];
			for (int i = 0; i < argCount; i++) {
				String typeStr = request.getAsString(IpcCallClient.KEY_ARG_TYPE + i);
				if (!TextUtils.isEmpty(typeStr)) {
					try {
						// Class.forName cannot load primitive names such as "int", so those are
						// resolved here first.
						Class<?> clazz = findPrimitiveClass(typeStr);
						if (clazz == null) {
							clazz = Class.forName(typeStr);
						}
						argTypes[i] = clazz;
					} catch (ClassNotFoundException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return argTypes;
	}

	private Class<?> findPrimitiveClass(String name) {
		if (TextUtils.equals(name, boolean.class.getName())) {
			return boolean.class;
		}
		if (TextUtils.equals(name, int.class.getName())) {
			return int.class;
		}
		if (TextUtils.equals(name, long.class.getName())) {
			return long.class;
		}
		return null;
	}

	/**
	 * Values come back as the boxed objects IpcCallClient stored, such as an Integer for an int
	 * parameter, which Method.invoke then unboxes.
	 */
	private Object[] getArgValues(ContentValues request) {
		Object[] argValues = null;
		Integer argCount = request.getAsInteger(IpcCallClient.KEY_ARG_COUNT);
		if (argCount != null && argCount >= 1) {
			argValues = new Object[argCount];
			for (int i = 0; i < argCount; i++) {
				argValues[i] = request.get(IpcCallClient.KEY_ARG_PREFIX + i);
			}
		}
		return argValues;
	}
}
