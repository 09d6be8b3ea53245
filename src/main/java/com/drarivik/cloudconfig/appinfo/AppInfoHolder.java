/*
 * Holds one AppInfoSource in a static field and forwards each getter to it, returning an empty
 * string while none is set.
 */
package com.drarivik.cloudconfig.appinfo;

public class AppInfoHolder {
	
	private static AppInfoSource sSource = null;
	
	public static void setSource(final AppInfoSource source) {
		// Once a source is stored, later calls are ignored; passing null leaves the slot open.
		if (sSource == null) {
			sSource = source;
		}
	}
	
	public static String getVersionName() {
		if (sSource != null) {
			return sSource.getVersionName();
		}
		return "";
	}
	
	public static String getPackageName() {
		if (sSource != null) {
			return sSource.getPackageName();
		}
		return "";
	}
	
	public static String getAppKey() {
		if (sSource != null) {
			return sSource.getAppKey();
		}
		return "";
	}
	
	public static String getChannel() {
		if (sSource != null) {
			return sSource.getChannel();
		}
		return "";
	}


}
