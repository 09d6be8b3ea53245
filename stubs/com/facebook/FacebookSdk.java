// Stand-in for the Facebook SDK's initialiser (the SDK is not here): sdkInitialize(Context) stands
// for the SDK set-up that GameApp runs in the main process; nothing is set up.
package com.facebook;

import android.content.Context;

public class FacebookSdk {
    public static void sdkInitialize(Context context) {
    }
}
