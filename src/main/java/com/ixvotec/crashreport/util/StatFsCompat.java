/*
 * Reads a StatFs's available block count, total block count and block size as long values across
 * API levels. Below JELLY_BEAN_MR2, each method calls the int-returning getter and widens the
 * result. From that level on, it looks up the matching ...Long method by reflection and invokes
 * it. It falls back to the int getter when the method is missing or the call throws. All three
 * methods follow the same pattern, so a change to one belongs in the others too.
 */
package com.ixvotec.crashreport.util;

import android.os.Build;
import android.os.StatFs;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class StatFsCompat {

    @SuppressWarnings("JavaReflectionMemberAccess")
    public static long getAvailableBlocksCompat(StatFs statFs) {
        assert statFs != null;
        long value;
        // The long getters exist only from API 18. Older versions use the int getter, which cannot
        // report counts above Integer.MAX_VALUE.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            value = statFs.getAvailableBlocks();
        } else {
            Method method = null;
            try {
                // Reflection avoids a direct reference to getAvailableBlocksLong. A
                // NoSuchMethodException leaves method null, which selects the int fallback below.
                method = statFs.getClass().getMethod("getAvailableBlocksLong");
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }
            if (method != null) {
                try {
                    // The reflected call returns a boxed Long that is unboxed here. Each caught
                    // exception falls back to the int getter, so value is assigned on every path.
                    value = ((Long) method.invoke(statFs)).longValue();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                    value = statFs.getAvailableBlocks();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                    value = statFs.getAvailableBlocks();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                    value = statFs.getAvailableBlocks();
                }
            } else {
                value = statFs.getAvailableBlocks();
            }
        }
        return value;
    }

    @SuppressWarnings("JavaReflectionMemberAccess")
    public static long getBlockCountCompat(StatFs statFs) {
        assert statFs != null;
        long value;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            value = statFs.getBlockCount();
        } else {
            Method method = null;
            try {
                // As with available blocks, a missing getBlockCountLong leaves method null and the
                // int getter is used.
                method = statFs.getClass().getMethod("getBlockCountLong");
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }
            if (method != null) {
                try {
                    // Each caught failure of the reflected call falls back to getBlockCount.
                    value = ((Long) method.invoke(statFs)).longValue();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                    value = statFs.getBlockCount();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                    value = statFs.getBlockCount();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                    value = statFs.getBlockCount();
                }
            } else {
                value = statFs.getBlockCount();
            }
        }
        return value;
    }

    @SuppressWarnings("JavaReflectionMemberAccess")
    public static long getBlockSizeCompat(StatFs statFs) {
        assert statFs != null;
        long value;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            value = statFs.getBlockSize();
        } else {
            Method method = null;
            try {
                // As with the other two methods, a missing getBlockSizeLong leaves method null and
                // the int getter is used.
                method = statFs.getClass().getMethod("getBlockSizeLong");
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }
            if (method != null) {
                try {
                    // Each caught failure of the reflected call falls back to getBlockSize.
                    value = ((Long) method.invoke(statFs)).longValue();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                    value = statFs.getBlockSize();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                    value = statFs.getBlockSize();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                    value = statFs.getBlockSize();
                }
            } else {
                value = statFs.getBlockSize();
            }
        }
        return value;
    }

}
