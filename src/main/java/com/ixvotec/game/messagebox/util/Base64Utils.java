package com.ixvotec.game.messagebox.util;

import android.util.Base64;

public class Base64Utils {

    /**
     * Standard Base64 on one line, without a trailing newline.
     */
    public static byte[] encode(byte[] data) {
        // Without NO_WRAP the platform encoder breaks lines every 76 characters and ends with a
        // newline.
        return Base64.encode(data, Base64.NO_WRAP);
    }
}
