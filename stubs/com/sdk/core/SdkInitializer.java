// Stand-in for an outside stats/session SDK's initializer switch.
package com.sdk.core;

public class SdkInitializer {
    private static boolean enabled;

    public static void setEnabled(boolean value) {
        enabled = value;
    }
}
