/*
 * Integer error codes carried by SignException; UrlSigner raises ERROR_ENCODING for every
 * encoding, algorithm or key failure it meets while signing.
 */
package com.ixvotec.game.messagebox.ui.webview.encode;

public class ErrorCodes {
	public static final int ERROR_REQUEST = 1801;
	public static final int ERROR_RESPONSE = 1802;
	public static final int ERROR_PARSE = 1803;
	public static final int ERROR_ENCODING = 1804;
	public static final int ERROR_SERVER = 1900;
	
	@SuppressWarnings("unused")
    private static final long SEED = -1679458253208555786L;
}
