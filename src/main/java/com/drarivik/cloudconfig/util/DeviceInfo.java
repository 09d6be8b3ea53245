/*
 * Static helpers that read device and app facts from Android system services, resources and /proc,
 * plus MD5 and hex encoding. Several methods swallow failures and return a fallback such as null,
 * an empty string, "Unknown" or 0. The Android ID is cached process-wide after the first non-empty
 * read.
 */
package com.drarivik.cloudconfig.util;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.io.BufferedReader;
import java.io.FileReader;
import java.security.MessageDigest;
import java.util.Locale;

/**
 * 获取设备信息
 *
 */
public class DeviceInfo {

	/**
	 * Stays empty until a non-empty Android ID is read; the first write is guarded by
	 * androidIdLock.
	 */
	private static String androidIdCache = "";
	private static Object androidIdLock = new Object();

	public static String md5(final String key) {
		String hash = null;
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");

			// getBytes uses the platform default charset; a null key throws here, and md5 then
			// returns null.
			digest.update(key.getBytes());
			byte[] messageDigest = digest.digest();

			hash = toHex(messageDigest);

		} catch (Exception e) {
			return null;

		}
		return hash;
	}

	public static String toHex(final byte[] buf) {
		if (buf == null)
			return null;
		final int len = buf.length;
		final StringBuilder sb = new StringBuilder(len * 2);
		for (int i = 0; i < len; i++) {
			// Writes the high nibble, then the low nibble, each mapped to a lowercase hex digit,
			// so byte 0x3C becomes "3c".
			sb.append("0123456789abcdef".charAt((buf[i] & 0xf0) >>> 4));
			sb.append("0123456789abcdef".charAt(buf[i] & 0x0f));
		}
		return sb.toString();
	}

	/**
	 * 获取设备语言
	 * 
	 * @param context
	 * @return
	 */
	public static String getLanguage(final Context context) {
		Locale locale = null;
		Resources res = context.getResources();
		if (res != null) {
			Configuration conf = res.getConfiguration();
			if (conf != null) {
				locale = conf.locale;
			}
			// Falls back to the default locale when the resources or their configuration give
			// none.
			if (locale == null) {
				locale = Locale.getDefault();
			}
		} else {
			locale = Locale.getDefault();
		}
		return locale.getLanguage();
	}

	/**
	 * 获取设备地区
	 * 
	 * @param context
	 * @return
	 */
	public static String getCountry(final Context context) {
		return context.getResources().getConfiguration().locale.getCountry();
	}

	/**
	 * 获取设备SIM卡运营商的mcc
	 * 
	 * @param context
	 * @return
	 */
	public static String getMcc(Context context) {
		if (context == null) {
			return "";
		} else {
			TelephonyManager telephonyManager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);

			String mcc = "";
			String operator = telephonyManager.getSimOperator();
			// The first three characters of the SIM operator code form the MCC, so "12345" gives
			// "123"; shorter or null codes give an empty string.
			if (operator != null && operator.length() >= 3) {
				mcc = operator.substring(0, 3);
			}
			return mcc;
		}
	}

	/**
	 * 获取设备屏幕大小
	 * 
	 * @param context
	 * @return
	 */
	public static String getScreenSize(final Context context) {
		String screenSize = "Unknown";
		try {
			final DisplayMetrics metrics = new DisplayMetrics();
			final WindowManager windowManager = (WindowManager) context
					.getSystemService(Context.WINDOW_SERVICE);
			windowManager.getDefaultDisplay().getMetrics(metrics);
			final int w = metrics.widthPixels;
			final int h = metrics.heightPixels;
			// Height comes first: a display 1080 wide and 1920 high yields "1920*1080".
			screenSize = h + "*" + w;
		} catch (Exception e) {

		}
		return screenSize;
	}

	/**
	 * 获取设备内存
	 * 
	 * Api level 16或以上使用ActivityManager，其他使用ProcFile
	 * 
	 * @param context
	 * @return
	 */
	@SuppressLint("NewApi")
	public static long getTotalMemory(final Context context) {
		long totalMemory = 0;
		// totalMem, in bytes, exists from API 16; older releases parse /proc/meminfo instead.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			ActivityManager manager = (ActivityManager) context
					.getSystemService(Context.ACTIVITY_SERVICE);
			ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
			manager.getMemoryInfo(memoryInfo);
			totalMemory = memoryInfo.totalMem;
		} else {
			totalMemory = getTotalMemoryFromProc();
		}
		return totalMemory;
	}

	/**
	 * 从ProcFile获取设备内存
	 * 
	 * @return
	 */
	public static long getTotalMemoryFromProc() {
		long totalRam = 0;
		try {
			FileReader fstream = new FileReader("/proc/meminfo");
			BufferedReader in = new BufferedReader(fstream, 8192);
			String line = in.readLine();
			// Only the first line is read, and it is expected to split into a label, a number and
			// a unit.
			String[] parts = line.split("\\s+");

			// Check that the resulting values are of the expected type
			if (parts.length == 3) {
				// The value is in kB and is scaled to bytes with long arithmetic, so "MemTotal:
				// 2048000 kB" gives 2097152000. Any other token count leaves 0.
				totalRam = Integer.valueOf(parts[1]).intValue() * 1024L;
			}
			in.close();
		} catch (Exception ignored) {
		}
		return totalRam;
	}

	/**
	 * byte转换为M
	 * 
	 * @param bytes
	 * @return
	 */
	public static int bytesToMegabytes(final long bytes) {
		// Multiplies by 1/1048576 in float and rounds, so 2097152000 bytes gives 2000.
		return Math.round(bytes * (1.0f / (1024 * 1024)));
	}

	/**
	 * 获取包名
	 * 
	 * @param context
	 * @return
	 */
	public static String getPackageName(Context context) {
		// Builds a ComponentName from the context's own class to read the context's package.
		ComponentName componentName = new ComponentName(context,
				context.getClass());
		return componentName.getPackageName();
	}

	/**
	 * 获取ANDROID_ID
	 * 
	 * @param context
	 * @return
	 */
	public static String getAndroidId(final Context context) {
		if (TextUtils.isEmpty(androidIdCache)) {
			synchronized (androidIdLock) {
				if (TextUtils.isEmpty(androidIdCache)) {
					try {
						String androidId = Settings.System.getString(
								context.getContentResolver(),
								Settings.System.ANDROID_ID);
						// An empty result is not cached, so the next call queries Settings again.
						if (!TextUtils.isEmpty(androidId)) {
							androidIdCache = androidId;
						}
					} catch (final Exception t) {
					}
				}
			}
		}
		return androidIdCache;
	}
}
