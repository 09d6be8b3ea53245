// Stand-in for the MoPub ad SDK's lifecycle hooks (the SDK is not here): they do nothing.
package com.mopub.common;

import android.app.Activity;

public class MoPub {
    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }
}
