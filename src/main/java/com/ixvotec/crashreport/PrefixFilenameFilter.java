/*
 * Accepts directory entries whose name starts with the given prefix, such as "crash_" or "anr_";
 * listFilesWithPrefix uses it to pick report files before pruning.
 */
package com.ixvotec.crashreport;

import java.io.File;
import java.io.FilenameFilter;

class PrefixFilenameFilter implements FilenameFilter
{
    PrefixFilenameFilter(CrashHandler crashHandler, String prefix)
    {
        this.crashHandler = crashHandler;
        this.prefix = prefix;
    }

    final CrashHandler crashHandler;
    final String prefix;

    @Override
    public boolean accept(File dir, String filename)
    {
        return filename.startsWith(prefix);
    }
}
