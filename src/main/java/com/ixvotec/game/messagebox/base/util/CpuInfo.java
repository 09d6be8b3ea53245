/*
 * Flags a multi-core CPU once, at class load, if the sysfs cpu1 directory exists.
 */
package com.ixvotec.game.messagebox.base.util;

import java.io.File;

/**
 * 获取CPU信息
 */
public class CpuInfo {
	/**
	 * CPU是否是多核
	 */
	public static boolean multiCore = checkMultiCore();	

	private static boolean checkMultiCore() {
		return new File("/sys/devices/system/cpu/cpu1").isDirectory();
	}
}
