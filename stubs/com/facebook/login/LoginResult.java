// Stand-in for the Facebook SDK's login result: what a successful login hands to the login
// callback (it carries the new token).
package com.facebook.login;

import com.facebook.AccessToken;

public class LoginResult {
    private final AccessToken accessToken;

    LoginResult(AccessToken accessToken) {
        this.accessToken = accessToken;
    }
}
