// Stand-in for the Facebook SDK's callback-manager factory under its shrunk name: a() makes the
// callback manager (h) that AppActivity hands to the login manager.
package com.facebook;

public class i {
    public static h a() {
        return new h();
    }
}
