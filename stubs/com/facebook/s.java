// Stand-in for the Facebook SDK's initialiser under its shrunk name (the SDK is not here):
// a(Context) stands for the SDK set-up that GameApp runs in the main process; nothing is set up.
package com.facebook;

import android.content.Context;

public class s {
    public static void a(Context context) {
    }
}
