package com.ixvotec.crashreport;

import android.content.Context;

/**
 * The memory line of an out-of-memory crash log: the same text as the device block's meminfo.
 */
class MemoryInfos {
    static String getMemoryInfo(Context context) {
        // Delegates so this line never differs from the device block's meminfo.
        return CrashHandler.getMemoryInfo();
    }
}
