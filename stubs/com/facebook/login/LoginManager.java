// Stand-in for the Facebook SDK's login manager (the SDK and its login screen are not here).
// registerCallback(CallbackManager, FacebookCallback) keeps the login callback;
// logInWithReadPermissions(Activity, permissions) logs in and answers "cancelled" (onCancel()) on
// the main thread: only a test's call to succeedLoginsForTest makes later logins succeed, with the
// token it gives, or to failLoginsForTest makes them fail (onError); logOut() logs out.
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.Collection;

public class LoginManager {
    private static LoginManager instance;
    private static String testToken;
    private static String testError;
    private FacebookCallback<LoginResult> callback;

    public static LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager,
            FacebookCallback<LoginResult> callback) {
        // callbackManager is ignored, so results reach the callback directly rather than through
        // CallbackManager.onActivityResult as in Facebook's SDK.
        this.callback = callback;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        final String token = testToken;
        final String error = testError;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (callback == null) {
                return;
            }
            if (error != null) {
                callback.onError(new FacebookException(error));
                return;
            }
            if (token == null) {
                callback.onCancel();
                return;
            }
            AccessToken accessToken = new AccessToken(token);
            AccessToken.setCurrentAccessToken(accessToken);
            callback.onSuccess(new LoginResult(accessToken));
        });
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }

    /** Test hook: later logins succeed with this token; null makes them answer cancelled again. */
    public static void succeedLoginsForTest(String token) {
        testToken = token;
    }

    /** Test hook: later logins fail with this error; null stops them failing. */
    public static void failLoginsForTest(String error) {
        testError = error;
    }
}
