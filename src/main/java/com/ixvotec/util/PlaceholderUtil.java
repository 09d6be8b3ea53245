/*
 * apply takes a label and a context and has no effect.
 */
package com.ixvotec.util;

import android.content.Context;

public class PlaceholderUtil {
    public static void apply(String label, Context context) {
    }
}
