/*
 * Checked exception that pairs a numeric code from ErrorCodes with either a message or a wrapped
 * cause, so callers can branch on getErrorCode.
 */
package com.ixvotec.game.messagebox.ui.webview.encode;

public class SignException extends Exception {
	private static final long serialVersionUID = 8243127099991355146L;
	private int errorCode;
	
	public SignException(int code, String message) {
		super(message);
		errorCode = code;
	}

	public SignException(int code, Exception ex) {
		super(ex);
		errorCode = code; 
	}
	
	/**
	 * @return the errorCode
	 */
	public int getErrorCode() {
		return errorCode;
	}
	
		
}
