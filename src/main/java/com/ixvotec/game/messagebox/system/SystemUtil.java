package com.ixvotec.game.messagebox.system;

import android.content.Context;
import android.os.Build;

public class SystemUtil {

    /**
     * From Android 7.1.1 an app can no longer add a TYPE_TOAST window of its own, so tips are
     * shown through a Toast there; before that, through a window that lasts the given duration.
     */
    public static boolean shouldUseToast(Context context) {
        // The context is not read; only the SDK level decides.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1;
    }
}
