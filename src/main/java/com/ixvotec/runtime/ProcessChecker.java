/*
 * Classifies the current process by name as the service process, the main process or neither, so
 * that code such as IpcProvider.insert can require the service process. init must run first,
 * because before it both flags read false and assertServiceProcess throws.
 */
package com.ixvotec.runtime;

import android.content.Context;

public class ProcessChecker {
	private static String SERVICE_PROCESS_NAME = "com.ixvotec.tiles2mod"
			+ ":service";
	private static String MAIN_PROCESS_NAME = "com.ixvotec.tiles2mod";

	private static boolean initialized = false;
	private static boolean isServiceProcess = false;
	private static boolean isMainProcess = false;

	public static boolean isServiceProcess() {
		return isServiceProcess;
	}

	public static boolean isMainProcess() {
		return isMainProcess;
	}

	/**
	 * If not in ServiceProcess, throws RuntimeException
	 */
	public static void assertServiceProcess() {
		if (!isServiceProcess()) {
			throw new RuntimeException("Must run in Service Process");
		}
	}

	/**
	 * 根据当前进程名判断是否为服务进程或主进程
	 * 
	 * @param context
	 */
	public static void init(Context context) {
		// initialized is set only when a name was read, so a null name lets a later call try
		// again. A name that matches neither constant leaves both flags false.
		if (!initialized) {
			String processName = ProcessNameReader.getProcessName(context);
			if (processName != null) {
				if (processName.equals(SERVICE_PROCESS_NAME)) {// 远程Service
					isServiceProcess = true;
				} else if (processName.equals(MAIN_PROCESS_NAME)) {
					isMainProcess = true;
				}
				initialized = true;
			}
		}
	}
}
