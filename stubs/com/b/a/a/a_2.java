// Stand-in for an outside stats SDK's session calls, under its shrunk names: b(Context) marks a
// screen resumed and a(Context) marks it paused; it sends nothing.
package com.b.a.a;

import android.content.Context;

public class a_2 {
    private static int resumedScreens;

    public static void b(Context context) {
        resumedScreens++;
    }

    public static void a(Context context) {
        if (resumedScreens > 0) {
            resumedScreens--;
        }
    }
}
