/*
 * Checks how ProcessChecker classifies the played process name and that IPC is refused outside the
 * service process. detect clears ProcessChecker's three static flags by reflection, names the
 * process through PlayedProcess and runs init again, so each call classifies afresh. Only the
 * exact main name and the exact ":service" name match; ":push" and ":service2" give "none". After
 * an unreadable (null) name, a plain init with no reset must still find the service process.
 */
package com.ixvotec.tile2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.ContentValues;
import android.net.Uri;

import com.ixvotec.ipc.IpcProvider;
import com.ixvotec.runtime.ProcessChecker;
import com.ixvotec.testing.PlayedProcess;
import com.ixvotec.tile2.start.RunProcess;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Process detection: the whole process name decides, and only the service process serves IPC. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RunProcess.Name.class)
public class ProcessRulesTest {

    /**
     * Without clearing initialized, init would keep the first answer; the two role flags are
     * cleared as well so no earlier role remains.
     */
    private static String detect(String name) throws Exception {
        for (String field : new String[] {"initialized", "isServiceProcess", "isMainProcess"}) {
            java.lang.reflect.Field f = ProcessChecker.class.getDeclaredField(field);
            f.setAccessible(true);
            f.setBoolean(null, false);
        }
        PlayedProcess.name(name);
        ProcessChecker.init(RuntimeEnvironment.getApplication());
        return ProcessChecker.isMainProcess() ? "main" : ProcessChecker.isServiceProcess() ? "service" : "none";
    }

    @Test
    public void processDetection() throws Exception {
        assertEquals("main", detect("com.ixvotec.tiles2mod"));
        assertEquals("service", detect("com.ixvotec.tiles2mod:service"));
        assertEquals("none", detect("com.ixvotec.tiles2mod:push"));
        assertEquals("none", detect("com.ixvotec.tiles2mod:service2"));
        // a name that can't be read is asked again later
        assertEquals("none", detect(null));
        PlayedProcess.name("com.ixvotec.tiles2mod:service");
        ProcessChecker.init(RuntimeEnvironment.getApplication());
        assertTrue(ProcessChecker.isServiceProcess());

        // Back in the main process, inserting an IPC request (ipc_id 1, func_type 1) into
        // IpcProvider must throw a RuntimeException.
        detect("com.ixvotec.tiles2mod");
        ContentValues values = new ContentValues();
        values.put("ipc_id", 1);
        values.put("func_type", 1);
        try {
            new IpcProvider().insert(Uri.parse("content://com.ixvotec.tiles2mod.ipc_provider"), values);
            fail("IPC served outside the service process");
        } catch (RuntimeException expected) {
        }
    }
}
