package com.ixvotec.game.messagebox.util;

import com.ixvotec.game.messagebox.MessageBoxManager;

import java.io.File;

/**
 * 图标缓存目录信息
 * 
 */
public class IconCacheDirs {
    private static final String ICON_CACHE_DIR = "/iconcache/";

    /**
     * 拼接图标缓存目录与 .nomedia 的路径
     */
    public static String getIconCacheDirPath() {
        // The icon cache dir under the app's cache dir; null when there is no cache dir.
        File cacheDir = getIconCacheDir();
        return cacheDir == null ? null : PathJoiner.join(cacheDir.getAbsolutePath() + ICON_CACHE_DIR, ".nomedia");
    }

    /**
     * 如果不存在图标缓存目录，则新建该目录
     * @return cache目录
     */
    public static File getIconCacheDir() {
        File cacheDir = MessageBoxManager.getInstance().getContext()
                .getCacheDir();
        // getCacheDir可能返回null
        if (cacheDir == null) {
            return null;
        }

        File iconCacheDir = new File(cacheDir.getAbsolutePath()
                + ICON_CACHE_DIR);

        if (!iconCacheDir.exists()) {
            iconCacheDir.mkdirs();
        }

        // Returns the base cache dir, not the iconcache subdirectory just created; callers must
        // append ICON_CACHE_DIR themselves.
        return cacheDir;
    }

}
