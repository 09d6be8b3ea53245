/*
 * Chooses a directory for app files. It uses the external files directory when external storage is
 * mounted and can be created. Otherwise it falls back to the app's internal data directory with a
 * trailing separator.
 */
package com.ixvotec.crashreport.util;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;

public class ExternalStorageUtil {

    public static String getExternalFilesPath(Context context) {
        String dir = null;
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            File extDir = null;
            extDir = context.getExternalFilesDir(null);
            // getExternalFilesDir can return null, so the Android/data/<package>/files path under
            // external storage is built instead.
            if (extDir == null) {
                // Have to construct the folder manually.
                extDir = new File(Environment.getExternalStorageDirectory(),
                        "Android/data/" + context.getPackageName() + "/files");
            }
            if (!extDir.exists()) {
                if (!extDir.mkdirs()) {
                    // If the directory cannot be created, the internal data directory is returned.
                    // The external path is returned without a trailing separator, while this
                    // fallback has one.
                    return appendSeparator(context.getApplicationInfo().dataDir);
                }
            }
            dir = extDir.getPath();
        }
        if (dir == null) {
            dir = appendSeparator(context.getApplicationInfo().dataDir);
        }
        return dir;
    }

    public static String appendSeparator(String dir) {
        // A null or empty path becomes just the separator. For example, "/data/app" becomes
        // "/data/app/", and a path already ending in a separator is kept as is.
        if (TextUtils.isEmpty(dir)) {
            dir = File.separator;
        } else if (dir.charAt(dir.length() - 1) != File.separatorChar) {
            dir = dir + File.separatorChar;
        }
        return dir;
    }

}
