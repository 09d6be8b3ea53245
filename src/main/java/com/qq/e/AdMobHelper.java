/*
 * Turns ads SDK load error codes 0 to 3 into short reasons for log lines; any other code gives an
 * empty string.
 */
package com.qq.e;

public class AdMobHelper {

	public static String getErrorReason(int errorCode) {
		String errorReason = "";
		switch (errorCode) {
		case 0:
			errorReason = "Internal error";
			break;
		case 1:
			errorReason = "Invalid request";
			break;
		case 2:
			errorReason = "Network Error";
			break;
		case 3:
			errorReason = "No fill";
			break;
		}
		return errorReason;
	}
}
