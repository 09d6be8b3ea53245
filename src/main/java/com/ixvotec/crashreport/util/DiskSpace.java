/*
 * Holds a volume's total and free size in bytes; both stay zero until filled in.
 */
package com.ixvotec.crashreport.util;

public class DiskSpace {
    public long totalBytes = 0, freeBytes = 0;

    public DiskSpace() {
    }

}
