/*
 * Returns the current process name, read from the first line of /proc/self/cmdline. If the file is
 * missing, unreadable or empty, it falls back to the processName in the application's
 * ApplicationInfo.
 */
package com.ixvotec.runtime;

import android.content.Context;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;

public class ProcessNameReader {
	@SuppressWarnings("resource")
	public static String getProcessName(Context context) {
		File file = new File("/proc/self/cmdline");
		if (file.exists() && !file.isDirectory()) {
			BufferedReader reader = null;
			try {
				reader = new BufferedReader(
						new InputStreamReader(new FileInputStream(file)));
				String processName = reader.readLine();
				if (!TextUtils.isEmpty(processName)) {
					// cmdline ends in NUL characters, and trim removes them along with spaces,
					// because it strips every character at or below U+0020.
					return processName.trim();
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (reader != null) {
					try {
						reader.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
		return context.getApplicationInfo().processName;
	}
}
