/*
 * Measures the volume holding a directory with StatFs and reports it as a DiskSpace, multiplying
 * the block counts from StatFsCompat by the block size. It returns null for a null location or
 * when StatFs cannot be created.
 */
package com.ixvotec.crashreport.util;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;

public class DiskSpaceReader {

    public static DiskSpace getDataDirectorySpace() {
        return getSpace(Environment.getDataDirectory());
    }

    public static DiskSpace getSpace(File location) {
        DiskSpace diskSpace = null;

        if (location != null) {
            StatFs statFs;
            try {
                statFs = new StatFs(location.getPath());
            } catch (Exception e) {
                return diskSpace;
            }
            // api level 18添加
            long blocksAvailable = StatFsCompat.getAvailableBlocksCompat(statFs);
            long blocksTotal = StatFsCompat.getBlockCountCompat(statFs);
            long blockSize = StatFsCompat.getBlockSizeCompat(statFs);

            diskSpace = new DiskSpace();
            // For example, 1000 total blocks of 4096 bytes give 4096000 bytes.
            diskSpace.totalBytes = blocksTotal * blockSize;
            diskSpace.freeBytes = blocksAvailable * blockSize;
            // Free space is clamped so it never exceeds the total.
            if (diskSpace.totalBytes < diskSpace.freeBytes) {
                diskSpace.freeBytes = diskSpace.totalBytes;
            }
        }

        return diskSpace;
    }
}
