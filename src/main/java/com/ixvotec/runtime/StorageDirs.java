package com.ixvotec.runtime;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Get the storage directory of our app's data
 * </p>
 * 
 * You should handle the possible null result of <tt>getStorageDir</tt> by
 * yourself
 * 
 * 
 */
public class StorageDirs {

	/**
	 * 优先获取{@link Context#getExternalFilesDir(String)}，默认sdcard目录<br />
	 * 
	 * @return null if external storage is not ready/removed
	 */
	public static String getStorageDir(Context context) {
		String dirPath = null;

        File extDataDir = null;
        try{
            extDataDir = getExternalFilesDirSafe(context);
        } catch (NullPointerException e) {
            //ignore
        }
        if (extDataDir != null && extDataDir.exists()) {
            dirPath = extDataDir.getAbsolutePath();
        }

        // 最后一个尝试机会
        try {
            // Falls back to the conventional Android/data/<package>/files path on external
            // storage.
            if (dirPath == null
                    && Environment.getExternalStorageDirectory() != null) {
            	dirPath = new File(Environment.getExternalStorageDirectory(), "Android" + File.separator
                        + "data"
                        + File.separator
                        + context.getPackageName()
                        + File.separator + "files").getAbsolutePath();
            }
		    //创建目录
			new File(dirPath + File.separator).mkdirs();
        } catch (Exception e) {
        	e.printStackTrace();
        }
        return dirPath;
	}

	private static File getExternalFilesDirSafe(Context context){
		File extFilesDir = null;
		try {
			extFilesDir = context.getExternalFilesDir(null);
		} catch(NullPointerException | SecurityException | ArrayIndexOutOfBoundsException e){
			//ignore
		}
		return extFilesDir;
	}
}
