// Stand-in for the Facebook SDK's exception (the error that FacebookCallback.onError gets).
package com.facebook;

public class FacebookException extends RuntimeException {
    public FacebookException(String message) {
        super(message);
    }
}
