package com.ixvotec.tile2.start;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.content.Context;

import com.ixvotec.game.messagebox.system.RuntimeCheck;
import com.ixvotec.runtime.ProcessChecker;
import com.ixvotec.runtime.ProcessNameReader;
import com.ixvotec.testing.PlayedProcess;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;
import org.robolectric.util.reflector.Static;

/**
 * The process a run plays (PlayedProcess). Android tells an app its process through
 * /proc/self/cmdline, which under a JVM names the JVM: the app's reader answers with the run's
 * process instead, as PlayedProcess does for the message box's. The two IPC
 * providers live in the service process: while a thread is inside one's insert, the checks answer
 * for the service process, as the call would run there on Android.
 */
public final class RunProcess {
    public static String name() {
        return PlayedProcess.name();
    }

    /**
     * Looks at every frame of the current thread, so code called from deep inside either
     * provider's insert also counts; other provider methods do not.
     */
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

    @Implements(ProcessChecker.class)
    public static class Checker {
        @Implementation
        protected static boolean isServiceProcess() {
            // Inside an insert the answer is always true; otherwise the real method body runs,
            // reached directly so this shadow is not entered again.
            return insideProvider() || reflector(RealChecker.class).isServiceProcess();
        }

        @Implementation
        protected static boolean isMainProcess() {
            // Inside an insert this is always false, whatever process the run plays.
            return !insideProvider() && reflector(RealChecker.class).isMainProcess();
        }
    }

    @Implements(RuntimeCheck.class)
    public static class MessageBoxCheck {
        @Implementation
        protected static boolean isServiceProcess() {
            return insideProvider() || reflector(RealRuntimeCheck.class).isServiceProcess();
        }
    }

    @ForType(ProcessChecker.class)
    interface RealChecker {
        @Static @Direct boolean isServiceProcess();

        @Static @Direct boolean isMainProcess();
    }

    @ForType(RuntimeCheck.class)
    interface RealRuntimeCheck {
        @Static @Direct boolean isServiceProcess();
    }
}
