// Stand-in for the Facebook SDK's exception under its shrunk name (the error that l.a(n) gets).
package com.facebook;

public class n extends RuntimeException {
    public n(String message) {
        super(message);
    }
}
