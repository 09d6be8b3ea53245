package com.ixvotec.testing;

import com.ixvotec.game.messagebox.system.DeviceInfo;
import com.ixvotec.game.messagebox.system.RuntimeCheck;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.lang.reflect.Field;

/**
 * Tells a Robolectric run which Android process it plays, as Android would tell the app: the
 * process name read from /proc/self/cmdline is answered by a shadow. Use with
 * {@code @Config(instrumentedPackages = "com.ixvotec.game.messagebox.system",
 * shadows = PlayedProcess.ShadowMsgBoxDeviceInfo.class)}.
 */
public final class PlayedProcess {
    public static final String MAIN = "com.ixvotec.tiles2mod";
    public static final String SERVICE = "com.ixvotec.tiles2mod:service";

    /**
     * Volatile: the shadow can be asked from the app's own threads, not only from the test thread.
     * Until named, the run plays the main process.
     */
    private static volatile String name = MAIN;

    private PlayedProcess() {
    }

    public static String name() {
        return name;
    }

    /**
     * Names the process before the app starts, which reads it then (the app start's way).
     */
    public static void name(String processName) {
        name = processName;
    }

    /**
     * From now on the run plays the named process; the message box's RuntimeCheck reads it again.
     */
    public static void play(String processName) {
        name = processName;
        try {
            // Clearing sInited makes the init below run again instead of keeping the name it read
            // before.
            Field inited = RuntimeCheck.class.getDeclaredField("sInited");
            inited.setAccessible(true);
            inited.setBoolean(null, false);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        RuntimeCheck.init(RuntimeEnvironment.getApplication());
    }

    @Implements(DeviceInfo.class)
    public static class ShadowMsgBoxDeviceInfo {
        @Implementation
        protected static String getCurrentProcessName() {
            // Always the name last given to name or play.
            return name;
        }
    }
}
