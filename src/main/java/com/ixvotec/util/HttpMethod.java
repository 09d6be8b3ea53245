package com.ixvotec.util;

/**
 * HTTP methods of the share API: getMethodName is what the connection is set to, getValue what
 * the URL signature starts with; both are the method's name.
 */
public enum HttpMethod {
    /**
     * Both getters return the constructor value, so a new constant's value must be its HTTP method
     * name.
     */
    GET("GET"),
    PUT("PUT");

    private final String value;

    HttpMethod(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public String getMethodName() {
        return value;
    }
}
