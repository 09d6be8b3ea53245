// Stand-in for the Facebook SDK's login result under its shrunk name: what a successful login
// hands to the login callback (it carries the new token).
package com.facebook.login;

import com.facebook.AccessToken;

public class l {
    private final AccessToken accessToken;

    l(AccessToken accessToken) {
        this.accessToken = accessToken;
    }
}
