/*
 * Performs a blocking HTTP GET and returns the response body as a string. It repeats the request
 * by recursion until a body is read or the attempt count runs out.
 */
package com.drarivik.cloudconfig.util;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpFetcher {
	
	public static String fetchWithRetry(final String url, final int timeout, final int retry) {
		// retry is the total number of attempts: with retry 2 and both attempts failing, two
		// requests run and the call with 0 returns null.
		if (url != null && timeout > 0 && retry > 0) {
			String data = null;
			HttpURLConnection conn = null;
			BufferedReader br = null;
			try {
				conn = (HttpURLConnection) new URL(url).openConnection();
				conn.setConnectTimeout(timeout);
				conn.setReadTimeout(timeout);
				conn.setRequestMethod("GET");
				conn.setRequestProperty("Charset", "utf8");
				conn.setUseCaches(false);
				conn.setDoInput(true);
				conn.setDoOutput(false);
				conn.connect();
				
				final int resultCode = conn.getResponseCode();
				// Any status from 200 to 207 counts as success; other statuses, exceptions and
				// empty bodies leave data null and trigger another attempt.
				if (resultCode >= 200 && resultCode <= 207) {
					//成功了
					StringBuilder builder = new StringBuilder();
					int read = 0;
					char[] buffer = new char[1024];
					br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
					while ((read = br.read(buffer)) >= 0) {
						if (read > 0) {
							builder.append(buffer, 0, read);
						}
					}
					if (builder.length() > 0) {
						data = builder.toString();
					}
				}
			} catch (Exception e) {
			} finally {
				if (conn != null) {
					try {
						conn.disconnect();
					} catch (Exception e) {
					}
				}
				if (br != null) {
					try {
						br.close();
					} catch (Exception e) {
					}
				}
			}
			if (data == null) {
				data = fetchWithRetry(url, timeout, retry - 1);
			}
			return data;
		}
		return null;
	}

}
