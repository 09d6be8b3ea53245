package com.drarivik.cloudconfig.util;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONObject;

public class JsonFiles {

    /**
     * Read Json file.
     *
     * @return JsonObject, if null or error occurs, return null.
     */
    public static JSONObject readJsonFile(File file) {

    	JSONObject result = null;
        if (file != null) {
        	FileReader reader = null;
        	BufferedReader bfr = null;
        	try {
				StringBuffer content = new StringBuffer();
				reader = new FileReader(file);
				bfr = new BufferedReader(reader);
				String str = null;
				// readLine drops line breaks, so a line break inside a JSON string value is lost
				// before parsing.
				while ((str = bfr.readLine()) != null) {
					content.append(str);
				}
				if (content != null && content.length() > 0) {
					result = new JSONObject(content.toString());
				}
				
			} catch (Exception e) {
				
			} finally {
				if (reader != null) {
					try {
						reader.close();
					} catch (IOException e) {
					}
				}
				if (bfr != null) {
					try {
						bfr.close();
					} catch (IOException e) {
					}
				}
			}
        }

        return result;
    }

    /**
     * Read Json file.
     *
     * @return JsonObject, if null or error occurs, return null.
     */
    public static JSONObject readJsonFile(String jsonPath) {
        if (TextUtils.isEmpty(jsonPath)) {
            return null;
        }

        return readJsonFile(new File(jsonPath));
    }


    /**
     * Write JSON object to file.
     *
     * @return true if write success, or false if error occurs.
     */
    public static boolean writeJsonFile(JSONObject json, File file) {
        boolean result = false;
        InputStream in = new ByteArrayInputStream(json.toString().getBytes());
        try {
            result = copyStreamToFile(in, file);
        } finally {
            if (in != null) {
                try {
                	in.close();
	            } catch (Exception ignored) {
	            }
            }
        }

        return result;
    }

    /**
     * Write JSON object to file.
     *
     * @return true if write success, or false if error occurs.
     */
    public static boolean writeJsonFile(JSONObject json, String dstFilePath) {
        File file = new File(dstFilePath);
        return writeJsonFile(json, file);
    }

    /**
     * Copy stream to File.
     *
     * @return true if success, false if error occurs
     */
    public static boolean copyStreamToFile(InputStream in, File dstFile) {
        boolean result = false;

        try {
        	if (dstFile.exists()) {
                dstFile.delete();
            }

            FileOutputStream fos = new FileOutputStream(dstFile);
            try {
                byte[] buffer = new byte[4096];
                int c;
                // Reads until -1; a read of 0 bytes just writes nothing and loops again.
                while ((c = in.read(buffer)) >= 0) {
                    fos.write(buffer, 0, c);
                }
            } finally {
            	// Flush and fsync run even when copying fails, so partial data can still reach the
            	// disk before close.
            	fos.flush();
				try {
					fos.getFD().sync();
				} catch (IOException ignored) {
				}
				fos.close();
            }

            // Only reached when no IOException was thrown, so true means all bytes were written
            // and the stream closed.
            result = true;
        } catch (IOException e) {
        	
        }

        return result;
    }
}
