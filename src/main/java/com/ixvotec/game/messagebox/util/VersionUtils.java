/*
 * Static helpers for version numbers: compareVersions orders dotted version strings part by part,
 * formatVersion splits a packed eight-digit integer into four dotted fields, and getOsVersion
 * turns the OS release string into a short such as 442.
 */
package com.ixvotec.game.messagebox.util;

import android.os.Build;
import android.text.TextUtils;

import java.util.Locale;

/**
 * 版本信息工具类
 * 
 * 
 */
public class VersionUtils {
	/**
	 * 判断版本大小
	 * 
	 * @param versionObj1
	 * @param versionObj2
	 * @return 前者大时为正数，前者小时为负数，相等时为0
	 */
	public static int compareVersions(String versionObj1, String versionObj2) {
		if (versionObj1 == null && versionObj2 == null) {
			return 0;
		}
		if (versionObj1 == null) {
			return -1;
		}
		if (versionObj2 == null) {
			return 1;
		}
		String[] verStr1 = versionObj1.split("\\.");
		String[] verStr2 = versionObj2.split("\\.");

		if (verStr1 == null && verStr2 == null) {
			return 0;
		}
		if (verStr1 == null) {
			return -1;
		}
		if (verStr2 == null) {
			return 1;
		}

		// Compares numeric parts pairwise up to the shorter length; a part that does not parse as
		// a long makes its side the smaller, with the first string checked first, so "1.x" against
		// "1.y" gives -1.
		for (int i = 0; i < verStr1.length && i < verStr2.length; i++) {
			long ver1 = 0;
			long ver2 = 0;

			try {
				ver1 = Long.parseLong(verStr1[i]);
			} catch (NumberFormatException e) {
				return -1;
			}

			try {
				ver2 = Long.parseLong(verStr2[i]);
			} catch (NumberFormatException e) {
				return 1;
			}

			if (ver1 > ver2) {
				return 1;
			} else if (ver1 < ver2) {
				return -1;
			}
		}

		// All shared parts are equal, so the longer string wins: "1.2" against "1.2.3" gives -1
		// and "1" against "1.0.0" gives -2, so only the sign carries meaning.
		return (verStr1.length - verStr2.length);
	}

	/**
	 * 格式化版本 %MAJOR%.%MINOR%.%BUILD%.%BUILD2%
	 * 
	 * @param version
	 *            8位版本号<br />
	 *            MAJOR: version/10000000 <br />
	 *            MINOR: version/100000%100 <br />
	 *            BUILD: version/10000%10 <br />
	 *            BUILD2: version%10000
	 * @return %d.%d.%d.%d 的格式化版本
	 */
	public static String formatVersion(int version) {
		// Example: 12345678 gives 1, 23, 4 and 5678, formatted as "1.23.4.5678".
		int major = version / 10000000;
		int minor = version / 100000 % 100;
		int build = version / 10000 % 10;
		int build2 = version % 10000;
		return String.format(Locale.US, "%d.%d.%d.%d", major, minor, build,
				build2);
	}
	
	/**
	 * 获取OS的版本号
	 * 
	 * @return 主、次、修订号依次相连的数字版本号，缺的补0，如400，442，900，1200；解析失败时为0
	 */
	public static short getOsVersion() {
		short osVer = 0;
		try {
		//获取系统版本号			
			String ver = Build.VERSION.RELEASE;
			if (!TextUtils.isEmpty(ver)) {
			//suborVer=r0等后面的部分去掉		
				String keyword[]={"r","b","a"};
				// Cuts the string at each of these letters in turn, keeping only the part before
				// it.
				for (String marker : keyword) {
					int markerIndex=ver.indexOf(marker);						
					if (-1<markerIndex){
						ver=ver.substring(0,markerIndex);
					}					
				}
				ver=ver.trim();
				// Pads missing parts so "4.4" becomes 440 and compares with "4.4.2" as 442, and "9"
				// becomes 900.
				String[] parts = (ver + ".0.0").split("\\.");
				ver = parts[0] + parts[1] + parts[2];
				// A joined value beyond the short range, such as "101010", throws here and the
				// method returns 0.
				osVer = Short.parseShort(ver);
			}
		} catch (NumberFormatException e) {
			osVer = 0;
		}

		return osVer;
	}
}
