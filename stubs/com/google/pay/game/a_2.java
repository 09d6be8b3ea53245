// Stand-in for the Play Games sign-in helper under its shrunk names (Play Games can't be had
// here), as AppActivity calls it: new a_2(activity, payType); a(autoConnect); a(b_2) sets the
// listener; a(Activity) on start signs in when auto-connect is on; d() on stop disconnects; b()
// is the API client; c() tells whether signed in; e() signs in (what NativeUtil's signIn and
// gameServicesSignIn reach through AppActivity); a(requestCode, resultCode, data) takes results,
// none of which are its own as it opens no screen. A sign-in answers failed (b_2.a()) on the main
// thread; only a test's call to succeedSignInsForTest(true) makes it succeed (b_2.b()).
package com.google.pay.game;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.p;

public class a_2 {
    private static boolean signInSucceeds;
    private final p client = new p();
    private boolean autoConnect = true;
    private boolean signedIn;
    private b_2 listener;

    public a_2(Activity activity, int payType) {
    }

    public void a(boolean autoConnect) {
        this.autoConnect = autoConnect;
    }

    public void a(b_2 listener) {
        this.listener = listener;
    }

    public void a(Activity activity) {
        if (autoConnect && !signedIn) {
            signIn();
        }
    }

    public void d() {
        signedIn = false;
    }

    public p b() {
        return client;
    }

    public boolean c() {
        return signedIn;
    }

    public void e() {
        signIn();
    }

    public void a(int requestCode, int resultCode, Intent data) {
    }

    private void signIn() {
        final boolean succeeds = signInSucceeds;
        new Handler(Looper.getMainLooper()).post(() -> {
            signedIn = succeeds;
            if (listener == null) {
                return;
            }
            if (succeeds) {
                listener.b();
            } else {
                listener.a();
            }
        });
    }

    /** Test hook: true makes later sign-ins succeed; false makes them fail again. */
    public static void succeedSignInsForTest(boolean succeed) {
        signInSucceeds = succeed;
    }
}
