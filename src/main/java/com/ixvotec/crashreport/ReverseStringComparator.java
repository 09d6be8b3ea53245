/*
 * Sorts strings in descending natural order, so "b" comes before "a"; listFilesWithPrefix uses it
 * to list report names largest first.
 */
package com.ixvotec.crashreport;

import java.util.Comparator;

class ReverseStringComparator implements Comparator<String>
{
    ReverseStringComparator(CrashHandler crashHandler)
    {
        this.crashHandler = crashHandler;
    }

    final CrashHandler crashHandler;

    @Override
    public int compare(String lhs, String rhs)
    {
        return rhs.compareTo(lhs);
    }
}
