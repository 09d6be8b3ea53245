package com.ixvotec.tile2.start;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.content.Context;

import com.ixvotec.game.messagebox.system.DeviceInfo;
import com.ixvotec.game.messagebox.system.RuntimeCheck;
import com.ixvotec.runtime.ProcessChecker;
import com.ixvotec.runtime.ProcessNameReader;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;
import org.robolectric.util.reflector.Static;

/**
 * The process a run plays. Android tells an app its process through /proc/self/cmdline, which
 * under a JVM names the JVM: the readers answer with the run's process instead. The two IPC
 * providers live in the service process: while a thread is inside one's insert, the checks answer
 * for the service process, as the call would run there on Android.
 */
public final class RunProcess {
    public static final String MAIN = "com.ixvotec.tiles2mod";
    /** "" for the main process, ":service" for the service process. */
    static String suffix = System.getProperty("process", "");

    public static String name() {
        return MAIN + suffix;
    }

    static boolean insideProvider() {
        return StackWalker.getInstance().walk(frames -> frames.anyMatch(f -> f.getMethodName().equals("insert")
                && (f.getClassName().equals("com.ixvotec.ipc.IpcProvider")
                        || f.getClassName().equals("com.ixvotec.game.messagebox.ipc.IpcProvider"))));
    }

    @Implements(ProcessNameReader.class)
    public static class Name {
        @Implementation
        protected static String getProcessName(Context context) {
            return name();
        }
    }

    @Implements(DeviceInfo.class)
    public static class MessageBoxName {
        @Implementation
        protected static String getCurrentProcessName() {
            return name();
        }
    }

    @Implements(ProcessChecker.class)
    public static class Checker {
        @Implementation
        protected static boolean isServiceProcess() {
            return insideProvider() || reflector(RealChecker.class).isServiceProcess();
        }

        @Implementation
        protected static boolean isMainProcess() {
            return !insideProvider() && reflector(RealChecker.class).isMainProcess();
        }
    }

    @Implements(RuntimeCheck.class)
    public static class MessageBoxCheck {
        @Implementation
        protected static boolean IsServiceProcess() {
            return insideProvider() || reflector(RealRuntimeCheck.class).IsServiceProcess();
        }
    }

    @ForType(ProcessChecker.class)
    interface RealChecker {
        @Static @Direct boolean isServiceProcess();

        @Static @Direct boolean isMainProcess();
    }

    @ForType(RuntimeCheck.class)
    interface RealRuntimeCheck {
        @Static @Direct boolean IsServiceProcess();
    }
}
