/*
 * Tests the message box's data jobs: storing cloud messages, following config updates, the red dot
 * count and its report, the hourly wifi pull, and calls made over IPC. Each test builds a
 * MsgBoxRun and sets the cloud JSON it serves in run.messages. It starts the run as the service
 * and/or main process, then checks the database, MessageManager, SharedConfig, or the run's pull
 * count and reports. ServiceSideIpcProvider imitates the service process inside one JVM: around
 * each insert it swaps in the service's MessageBoxManager and SharedConfig instances and switches
 * the played process, then swaps both back.
 */
package com.ixvotec.game.messagebox;

import static com.ixvotec.game.messagebox.MsgBoxRun.idle;
import static com.ixvotec.game.messagebox.MsgBoxRun.message;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Looper;

import com.ixvotec.game.messagebox.base.config.SharedConfig;
import com.ixvotec.game.messagebox.db.MessageDao;
import com.ixvotec.game.messagebox.ipc.IpcProvider;
import com.ixvotec.game.messagebox.logic.MessageLoader;
import com.ixvotec.game.messagebox.logic.MessageManager;
import com.ixvotec.game.messagebox.model.Message;
import com.ixvotec.testing.PlayedProcess;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The data jobs: loading, the red dot, the wifi pull and flags over IPC.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.ixvotec.game.messagebox.system", shadows = PlayedProcess.ShadowMsgBoxDeviceInfo.class)
public class MessageDataJobsTest {

    /**
     * Builds {"messages":[...]} with the messages in the order given.
     */
    private static String section(JSONObject... messages) throws Exception {
        JSONArray array = new JSONArray();
        for (JSONObject m : messages) {
            array.put(m);
        }
        return new JSONObject().put("messages", array).toString();
    }

    /**
     * One condition of the given type whose pkgs list holds a single package.
     */
    private static JSONArray condition(String type, String pkg) throws Exception {
        return new JSONArray().put(new JSONObject().put("type", type).put("pkgs", new JSONArray().put(pkg)));
    }

    @Test
    public void serviceInitStoresCloudMessagesAndFollowsChanges() throws Exception {
        MsgBoxRun run = new MsgBoxRun();
        String self = run.app.getPackageName();
        // Messages 2 to 4 each carry one condition that fails here: an absent package, this app
        // itself not installed, and a daily window from 0:0 to 0:0.
        run.messages = section(message(1, "No expiry"),
                message(2, "Needs a game").put("conditions", condition("pkg_installed", "com.example.absent")),
                message(3, "Not for players").put("conditions", condition("pkg_not_installed", self)),
                message(4, "Daily").put("conditions", new JSONArray().put(new JSONObject()
                        .put("type", "show_daily").put("start_time", "0:0").put("end_time", "0:0"))));
        run.start(PlayedProcess.SERVICE);

        MessageDao dao = new MessageDao(run.app);
        // Every message is stored whatever its conditions; conditions only decide visibility.
        assertEquals(java.util.Arrays.asList(1L, 2L, 3L, 4L), MsgBoxRun.ids(dao.queryAll(true, false)));
        assertEquals(java.util.Arrays.asList(1L), MsgBoxRun.ids(MessageManager.getInstance().getVisibleMessages()));
        assertTrue(SharedConfig.getInstance(run.app).getLastFetchTime() > 0);

        run.messages = section(message(1, "Renamed"), message(5, "New"));
        // setPackage limits delivery to this app. idle() then runs the reload.
        run.app.sendBroadcast(new Intent(MessageLoader.ACTION_CLOUD_CONFIG_UPDATE).setPackage(self));
        idle();
        // The new set replaces the old: ids 2 to 4 are gone, 5 is added and 1 is updated in place.
        assertEquals(java.util.Arrays.asList(1L, 5L), MsgBoxRun.ids(dao.queryAll(true, false)));
        assertEquals("Renamed", dao.getById(1).getTitle());
    }

    @Test
    public void redDotCountIsUnreadVisibleMessagesAndIsReported() throws Exception {
        MsgBoxRun run = new MsgBoxRun();
        // The plain message and red_dot_type 4 count toward the dot; red_dot_type 1 and the hidden
        // message do not, which gives 2.
        run.messages = section(message(1, "New"), message(2, "Read").put("red_dot_type", 1),
                message(3, "Hot").put("red_dot_type", 4),
                message(4, "Hidden").put("conditions", condition("pkg_installed", "com.example.absent")));
        run.start(PlayedProcess.SERVICE);
        run.start(PlayedProcess.MAIN);

        assertEquals(2, MessageBoxSdk.getMessageCountWithRedDot());
        idle();
        String report = run.reports.get(run.reports.size() - 1);
        // Only the latest report is checked, after idle() lets it be sent.
        assertTrue(report, report.startsWith("whitetile2_msgcenter?") && report.endsWith("&action=101"));
    }

    private static void wifiConnected(MsgBoxRun run) {
        NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        // A connected wifi NetworkInfo in the broadcast, as the system would send on connect.
        run.app.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_NETWORK_INFO, info));
        idle();
        // Runs main-looper work due within two seconds, which covers any delayed pull.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @Test
    public void wifiConnectPullsConfigOnlyAnHourAfterTheLastFetch() throws Exception {
        MsgBoxRun run = new MsgBoxRun();
        run.messages = section(message(1, "A"));
        run.start(PlayedProcess.SERVICE);
        wifiConnected(run); // the state delivered on registration, which is skipped

        wifiConnected(run);
        // The fetch made at start is recent, so connecting does not pull.
        assertEquals(0, run.pulls);

        // 3600001 ms is one hour and one millisecond, so the last fetch is now just over an hour
        // old.
        SharedConfig.getInstance(run.app).setLastFetchTime(System.currentTimeMillis() - 3600001);
        wifiConnected(run);
        assertEquals(1, run.pulls);

        wifiConnected(run); // within the hour after a pull that changed nothing
        assertEquals(1, run.pulls);
    }

    /**
     * Answers the message box's IPC authority as its service process would, with that process's own
     * MessageBoxManager and SharedConfig.
     */
    public static class ServiceSideIpcProvider extends IpcProvider {
        /**
         * Static because Robolectric creates the provider instance itself. The test fills these
         * before building it and reads them afterwards.
         */
        static Object serviceManager;
        static Object serviceConfig;
        static final List<ContentValues> requests = new ArrayList<ContentValues>();

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // A copy, so later changes to the caller's values do not alter the record.
            requests.add(new ContentValues(values));
            // The main process's instances are kept to be put back once the call returns.
            Object mainManager = swap(MessageBoxManager.class, serviceManager);
            Object mainConfig = swap(SharedConfig.class, serviceConfig);
            PlayedProcess.play(PlayedProcess.SERVICE);
            try {
                return super.insert(uri, values);
            } finally {
                // Runs even if insert throws, so the test always returns to the main process with
                // main's instances. The service instances, as left by the call, are stored for the
                // next insert.
                PlayedProcess.play(PlayedProcess.MAIN);
                serviceManager = swap(MessageBoxManager.class, mainManager);
                serviceConfig = swap(SharedConfig.class, mainConfig);
            }
        }

        /**
         * Sets the class's static instance field and returns the previous value.
         */
        private static Object swap(Class<?> type, Object instance) {
            try {
                java.lang.reflect.Field f = type.getDeclaredField("instance");
                f.setAccessible(true);
                Object old = f.get(null);
                f.set(null, instance);
                return old;
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        }
    }

    @Test
    public void flagsAndConfigReachTheServiceProcessOverIpc() throws Exception {
        MsgBoxRun run = new MsgBoxRun();
        run.start(PlayedProcess.SERVICE);
        // Captured while the service is the played process, before the main process is started.
        ServiceSideIpcProvider.serviceManager = MessageBoxManager.getInstance();
        ServiceSideIpcProvider.serviceConfig = SharedConfig.getInstance(run.app);
        run.start(PlayedProcess.MAIN);
        // Registers the provider under the IPC authority, so calls from the main side reach it.
        Robolectric.buildContentProvider(ServiceSideIpcProvider.class)
                .create("com.ixvotec.tiles2mod.messagebox.ipc_provider");

        MessageBoxSdk.setSdkEnabled(false);
        // The change lands on the service process's manager, not the main one.
        assertFalse(((MessageBoxManager) ServiceSideIpcProvider.serviceManager).isSdkEnabled());
        ContentValues request = ServiceSideIpcProvider.requests.get(0);
        // The request names the method it calls; its ipc_id is 2.
        assertEquals(Integer.valueOf(2), request.getAsInteger("ipc_id"));
        assertEquals("setSdkEnabled", request.getAsString("method_name"));

        SharedConfig config = SharedConfig.getInstance(run.app);
        config.putString("k", "v");
        config.putLong("n", 42L);
        config.putBoolean("b", true);
        assertEquals("v", config.getString("k", ""));
        assertEquals(42L, config.getLong("n", 0));
        assertTrue(config.getBoolean("b", false));
        // A key never written gives back the caller's default.
        assertEquals(7, config.getInt("missing", 7));
        // The string written from the main side ends up in this SharedPreferences file.
        assertEquals("v", run.app.getSharedPreferences("com.ixvotec.msgboxsdk_preferences", 0).getString("k", null));
    }
}
