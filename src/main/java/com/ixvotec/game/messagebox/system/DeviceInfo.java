/*
 * Reads device and process details. The current process name comes from the kernel's command-line
 * file, falling back to the application's declared process name. The Android ID comes through the
 * content resolver, and a system property falls back to the device model and then a default. The
 * process-name fallback needs MessageBoxManager to already hold a context.
 */
package com.ixvotec.game.messagebox.system;

import android.content.Context;
import android.os.Build;
import android.os.SystemProperties;
import android.provider.Settings;
import android.text.TextUtils;

import com.ixvotec.game.messagebox.MessageBoxManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;

/**
 * 说明：设备信息获取
 */
public class DeviceInfo {
    /**
     * 获取当前进程名
     *
     * @return 进程名
     */
    public static String getCurrentProcessName() {
        String cmdlinePath = "/proc/self/cmdline";
        File cmdlineFile = new File(cmdlinePath);
        String currentProcess = null;
        if (cmdlineFile.exists() && !cmdlineFile.isDirectory()) {
            BufferedReader bufReader = null;
            try {
                bufReader = new BufferedReader(new InputStreamReader(new FileInputStream(cmdlineFile)));
                // Only the first line is read. /proc/self/cmdline separates arguments with NUL
                // bytes, so the name is followed by NULs, which trim() removes because they sort
                // below a space.
                String line = bufReader.readLine();
                if (!TextUtils.isEmpty(line)) {
                    currentProcess = line.trim();
                    // Returning inside try still runs the finally block, so the reader is closed
                    // on this path too.
                    return currentProcess;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (bufReader != null) {
                    try {
                        bufReader.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // 无法从 cmdline 读取进程名时才执行
        currentProcess = MessageBoxManager.getInstance().getContext().getApplicationInfo().processName;
        return currentProcess;
    }


    /**
     * 获取android的id
     *
     * @param context 应该传递ApplicationContext,
     *                如果context 为 null.或者getAndroidId接口返回异常，则返回默认值""。
     * @return AndroidId.
     */
    public static String getAndroidId(Context context) {
        String androidId = "";
        try {
            androidId = Settings.System.getString(
                    context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
        }
        return androidId;
    }

    public static String getSystemProperty(final String key, final String defVal) {
        String val = SystemProperties.get(key);
        // An empty property falls back to Build.MODEL, and defVal is used only if the model is
        // empty too; for example, a missing key returns the model rather than defVal.
        if (TextUtils.isEmpty(val)) {
            val = Build.MODEL;
        }
        if (TextUtils.isEmpty(val)) {
            val = defVal;
        }

        return val;
    }
}
