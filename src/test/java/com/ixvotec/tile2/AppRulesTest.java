/*
 * Checks the rules the app's jobs rest on, in the service process. It compares how
 * CloudConfigIpcClient answers against CloudConfig read directly, and how SectionNotifier gates a
 * notification by its time window and by the version last shown. Each case rewrites the served
 * file through serve, which then runs AppRun.serviceFetch so the new section is stored before it
 * is read.
 */
package com.ixvotec.tile2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;

import com.ixvotec.cloud.CloudConfig;
import com.ixvotec.cloud.remote.CloudConfigIpcClient;
import com.ixvotec.ipc.IpcProvider;
import com.ixvotec.ipc.IpcRequest;
import com.ixvotec.notification.SectionNotifier;
import com.ixvotec.tile2.start.AppRun;
import com.ixvotec.tile2.start.RunConfig;
import com.ixvotec.util.PrefsUtil;

import org.junit.After;
import org.junit.Test;
import org.robolectric.annotation.Config;

import java.nio.file.Files;

/** The rules the jobs rest on: IPC encoding, the notification's window and version. */
public class AppRulesTest extends RunConfig {
    AppRun run;

    @After
    public void stop() {
        run.stop();
    }

    /** Serves one section (type 2) and lets the service process fetch it. */
    private void serve(String section, String data) throws Exception {
        // System.nanoTime gives every write a different version string.
        Files.write(run.configFile.toPath(), ("{\"version\":\"" + System.nanoTime()
                + "\",\"data\":[{\"id\":\"1\",\"type\":2,\"section\":\"" + section + "\",\"data\":" + data + "}]}")
                .getBytes("UTF-8"));
        run.serviceFetch();
    }

    @Test
    @Config(instrumentedPackages = "rules.ipc")
    public void ipcArgumentsAndAnswers() throws Exception {
        run = AppRun.start(":service", null);
        CloudConfigIpcClient ipc = new CloudConfigIpcClient();
        // The url holds "?", "#" and a space, and it must come back through IPC whole.
        serve("s", "{\"url\":\"http://h/a?b=1#c d\",\"n\":\"x\",\"on\":\"TRUE\",\"r\":1e3}");
        // the answer is the rest of the returned Uri, slashes and all
        assertEquals(CloudConfig.getInstance().getString(2, "s"), ipc.getString(2, "s"));
        assertEquals("http://h/a?b=1#c d", ipc.getStringOrDefault(2, "s", "url", "-"));
        assertEquals("-", ipc.getStringOrDefault(2, "s", "none", "-"));
        assertNull(CloudConfig.getInstance().getString(2, "absent"));
        // An absent section is null in CloudConfig but "" through IPC.
        assertEquals("", ipc.getString(2, "absent"));
        // "TRUE" reads as true, and "1e3" reads as 1000.0.
        assertEquals(true, ipc.getBoolean(2, "s", "on", false));
        assertEquals(1000.0, ipc.getDouble(2, "s", "r", 0), 0);
        assertEquals(-5L, ipc.getLong(2, "s", "none", -5L));
        // a request that no handler takes gets ""
        assertEquals("", IpcProvider.sendRequest(new ContentValues(), new IpcRequest() {
            public int getIpcId() {
                return 42;
            }
        }));
    }

    @Test
    @Config(instrumentedPackages = "rules.notification")
    public void notificationWindowAndVersion() throws Exception {
        run = AppRun.start(":service", null);
        NotificationManager nm = (NotificationManager) run.app.getSystemService(Context.NOTIFICATION_SERVICE);
        String times = "\"starttime\":\"%s\",\"endtime\":\"%s\"";
        // A start time in 2999 with no end, and then no start with an end in 2001, must each show
        // nothing and leave the shown version empty.
        serve("section_notification", "{\"version\":\"7\"," + String.format(times, "2999-01-01/00:00:00", "") + "}");
        SectionNotifier.show(run.app);
        serve("section_notification", "{\"version\":\"7\"," + String.format(times, "", "2001-01-01/00:00:00") + "}");
        SectionNotifier.show(run.app);
        assertEquals(0, shadowOf(nm).size());
        assertEquals("", PrefsUtil.getStringWithDefault("key_notification_show_version", ""));

        // a time that does not parse leaves that side open
        serve("section_notification", "{\"version\":\"7\"," + String.format(times, "soon", "2999-01-01/00:00:00") + "}");
        SectionNotifier.show(run.app);
        assertEquals(1, shadowOf(nm).size());
        assertEquals("7", PrefsUtil.getString("key_notification_show_version"));
        nm.cancelAll();
        SectionNotifier.show(run.app); // once per version
        assertEquals(0, shadowOf(nm).size());
        // Without any times both sides are open, and the new version "8" is shown again.
        serve("section_notification", "{\"version\":\"8\"}");
        SectionNotifier.show(run.app);
        assertEquals(1, shadowOf(nm).size());
    }
}
