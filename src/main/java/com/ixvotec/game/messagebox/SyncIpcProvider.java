/*
 * Routes the enabled flag to the manager: set directly in the service process, otherwise sent as a
 * remote setSdkEnabled call carrying one boolean argument.
 */
package com.ixvotec.game.messagebox;

import com.ixvotec.game.messagebox.system.RuntimeCheck;

public class SyncIpcProvider {

    private SyncIpcProvider() {
    }

    public static void setSdkEnabled(boolean enabled) {
        if (RuntimeCheck.isServiceProcess()) {
            MessageBoxManager.getInstance().setSdkEnabled(enabled);
        } else {
            IpcCallClient.getInstance().call("setSdkEnabled", new Class[]{boolean.class}, new Object[]{enabled}, null);
        }
    }
}
