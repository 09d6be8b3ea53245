/*
 * Orders files by name in ascending String order; deleteOldFiles uses it so that the last three
 * entries after sorting are the ones kept.
 */
package com.ixvotec.crashreport;

import java.io.File;
import java.util.Comparator;

class FileNameComparator implements Comparator<File>
{
    FileNameComparator(CrashHandler crashHandler)
    {
        this.crashHandler = crashHandler;
    }

    final CrashHandler crashHandler;

    @Override
    public int compare(File o1, File o2)
    {
        return o1.getName().compareTo(o2.getName());
    }
}
