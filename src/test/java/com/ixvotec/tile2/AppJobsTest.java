/*
 * Runs each of the app's jobs end to end through AppRun, one test per job. Each test starts either
 * the main process ("") or the service process (":service"), with no config or with CONFIG. It
 * then acts as Android, the player or the engine would: launching, pressing back, returning
 * results, leaving, sending broadcasts and letting time pass. The checks read prefs, engine calls
 * counted by AppRun.calls, scheduled alarms, shown notifications and the requests the config
 * server received. The field run is shared with the @After method, which stops that run's config
 * server.
 */
package com.ixvotec.tile2;

import static com.ixvotec.tile2.start.AppRun.calls;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.KeyEvent;

import com.chartboost.sdk.Chartboost;
import com.drarivik.cloudconfig.deepcloudconfig.DeepCloudConfigStore;
import com.ixvotec.ads.AdManager;
import com.ixvotec.ads.provider1001.Provider1001;
import com.ixvotec.cloud.CloudConfig;
import com.ixvotec.cloud.remote.CloudConfigIpcClient;
import com.ixvotec.crashreport.CrashHandler;
import com.ixvotec.game.messagebox.MessageBoxManager;
import com.ixvotec.game.messagebox.logic.MessageManager;
import com.ixvotec.tile2.start.AppRun;
import com.ixvotec.tile2.start.RunConfig;
import com.ixvotec.tile2.ui.AppActivity;
import com.ixvotec.tile2.ui.ReportService;
import com.ixvotec.util.PrefsUtil;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.junit.After;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.Arrays;
import java.util.Locale;

/**
 * The jobs of the app as one, each run from the start in a fresh process (its own sandbox).
 */
public class AppJobsTest extends RunConfig {
    /**
     * Written with single quotes, then turned into JSON by replacing each one with a double quote,
     * so no value here may contain an apostrophe. It holds three type-2 sections: ad settings in
     * section_common, a version "7" notification whose window from 2000 to 2100 contains today,
     * and one game message titled "Hello".
     */
    static final String CONFIG = ("{'version':'v1','data':["
            + "{'id':'1','type':2,'section':'section_common','data':{'cloud_key_ad_all':'1001||1003',"
            + "'cloud_key_ad_start_count':2,'cloud_key_admob_ad':false,'cloud_key_msg_box_enable':false}},"
            + "{'id':'2','type':2,'section':'section_notification','data':{'version':'7','title':'New songs',"
            + "'des':'Play them','starttime':'2000-01-01/00:00:00','endtime':'2100-01-01/00:00:00'}},"
            + "{'id':'3','type':2,'section':'game_messages','data':{'messages':[{'msg_id':1,'title':'Hello',"
            + "'red_dot_type':2,'action_type':1,'attachment_condition':'none'}]}}]}").replace('\'', '"');

    /**
     * Stays null if AppRun.app or start throws, so stop checks it before stopping the server.
     */
    AppRun run;

    @After
    public void stop() {
        if (run != null) {
            run.stop();
        }
    }

    @Test
    @Config(instrumentedPackages = "run.job1")
    public void mainProcessStart() throws Exception {
        // Uses app instead of start so the prefs below are saved before AppActivity launches. With
        // an empty process suffix, AppRun.app has also run serviceFetch.
        run = AppRun.app("", null);
        // Stored as if by an earlier run. The ad list expected later is only 1001 and 1003, so
        // AdManager does not end up with this stored string as it is.
        PrefsUtil.saveString("key_ad_all", "1001||1003||1002");
        PrefsUtil.saveInt("key_ad_start_count", 2);
        PrefsUtil.saveBoolean("key_admob_ad", false);
        // Language "fr" with country "CA" must become Locale.CANADA_FRENCH on the app's
        // configuration.
        PrefsUtil.saveString("key_language_selected", "fr");
        PrefsUtil.saveString("key_country_selected", "CA");
        run.launch(null);

        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);
        // No section_probability is served here, so the default 50 comes back.
        assertEquals(50, Cocos2dxHelper.getCloudConfigGetter().getIntValue(2, "section_probability", "x", 50));
        assertSame(run.app, MessageBoxManager.getInstance().getContext());
        assertNotNull(run.service(ReportService.class));
        assertTrue(run.top() instanceof AppActivity);
        assertTrue(Cocos2dxGLSurfaceView.getInstance().isShown());
        assertEquals(Arrays.asList(1001, 1003), Arrays.asList(AdManager.adIds));
        assertTrue(Provider1001.getInstance(run.top()).isReady()); // init
        assertTrue(Chartboost.hasRewardedVideo("Achievements")); // onResume
        assertEquals(Locale.CANADA_FRENCH, run.app.getResources().getConfiguration().locale);
        String size = PrefsUtil.getString("key_screen_display_size");
        // The launch stores the screen as width "x" height, e.g. "1080x1920".
        assertTrue(size, size.matches("\\d+x\\d+"));

        // Finishing and draining lets AppRun close the activity, so the next launch builds a new
        // one. The stored "1x1" must survive that launch: a size that is already stored is not
        // overwritten.
        PrefsUtil.saveString("key_screen_display_size", "1x1");
        run.top().finish();
        run.drain();
        run.launch(null);
        assertEquals("1x1", PrefsUtil.getString("key_screen_display_size"));
    }

    @Test
    @Config(instrumentedPackages = "run.job2")
    public void serviceProcessStart() throws Exception {
        // A ":service" start opens no activity, and AppRun.app skips serviceFetch for it. The
        // request, the stored section and the loaded message therefore all come from the app's own
        // start in that process.
        run = AppRun.start(":service", CONFIG);
        assertEquals(null, run.top());
        assertTrue(alarm("tiles2_cloudconfig_delay_task_action") != null); // ChannelInitializer
        assertTrue(run.server.getRequests().stream().anyMatch(r -> r.startsWith("/cloudconfig?pkg=com.ixvotec.tiles2mod")));
        assertTrue(DeepCloudConfigStore.getInstance().getString(2, "section_common").contains("1001||1003"));
        assertEquals("Hello", MessageManager.getInstance().getVisibleMessages().get(0).getTitle());
    }

    @Test
    @Config(instrumentedPackages = "run.job3")
    public void cloudConfigThroughTheApp() throws Exception {
        // Each value is read both directly from CloudConfig and through CloudConfigIpcClient, and
        // the two must agree. Keys that are missing, and the unserved section_probability, give
        // back the caller's default (9, 3L, 0.5).
        run = AppRun.start(":service", CONFIG);
        CloudConfig cloud = CloudConfig.getInstance();
        CloudConfigIpcClient ipc = new CloudConfigIpcClient();
        assertTrue(cloud.getString(2, "section_common").contains("cloud_key_ad_all"));
        assertEquals(cloud.getString(2, "section_common"), ipc.getString(2, "section_common"));
        assertEquals(2, cloud.getInt(2, "section_common", "cloud_key_ad_start_count", 1));
        assertEquals(2, ipc.getInt(2, "section_common", "cloud_key_ad_start_count", 1));
        assertEquals(9, ipc.getInt(2, "section_common", "missing", 9));
        assertFalse(ipc.getBoolean(2, "section_common", "cloud_key_admob_ad", true));
        assertEquals("1001||1003", ipc.getStringOrDefault(2, "section_common", "cloud_key_ad_all", "1001"));
        assertEquals(3L, ipc.getLong(2, "section_probability", "x", 3L));
        assertEquals(0.5, ipc.getDouble(2, "section_probability", "x", 0.5), 0);

        // the update broadcast of the fetch at start
        assertEquals("1001||1003", PrefsUtil.getString("key_ad_all"));
        // Each pref key is its cloud key without "cloud_": cloud_key_ad_start_count = 2 becomes
        // key_ad_start_count = 2.
        assertEquals(2, PrefsUtil.getIntWithDefault("key_ad_start_count", 1));
        assertFalse(PrefsUtil.getBooleanWithDefault("key_admob_ad", true));
        assertFalse(PrefsUtil.getBooleanWithDefault("key_msg_box_enable", true));

        // reported after the update and by CloudConfig.init, which refreshes now, again when the
        // 6 h alarm goes off, then re-arms
        assertEquals(2, calls("reportData(\"whitetile2_cloudcfg\""));
        // Counted before the wait, so a larger count afterwards shows a new fetch.
        int fetches = run.server.getRequests().size();
        // Moves the main looper's clock. With auto-scheduling on, the 6 h alarm fires once the
        // clock passes it, taking the report count from 2 to 3.
        run.idleFor(6 * AlarmManager.INTERVAL_HOUR);
        assertEquals(3, calls("reportData(\"whitetile2_cloudcfg\""));
        assertTrue(run.server.getRequests().size() > fetches);
        assertTrue(alarm("tiles2_cloudconfig_delay_task_action").getTriggerAtMs() > System.currentTimeMillis());
    }

    @Test
    @Config(instrumentedPackages = "run.job4")
    public void backKeyGoesToTheEngineButNotRightAfterAResult() throws Exception {
        run = AppRun.start("", null);
        back(true);
        assertEquals(1, calls("backKeyClicked"));
        run.result(99, Activity.RESULT_OK, null);
        run.idleFor(700);
        back(false); // the key-up of a press that closed the other screen
        assertEquals(1, calls("backKeyClicked"));
        run.idleFor(200);
        back(true);
        assertEquals(2, calls("backKeyClicked"));
    }

    /**
     * Sends keys straight to the top activity. With withDown false only the key-up is sent, as
     * when the down went to another screen. The drain lets posted work reach the engine before
     * calls are counted.
     */
    private void back(boolean withDown) throws Exception {
        Activity a = run.top();
        if (withDown) {
            a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        }
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        run.drain();
    }

    @Test
    @Config(instrumentedPackages = "run.job5")
    public void launchFromANotificationIsReported() throws Exception {
        // A plain launch reports nothing. Relaunching with notification=true and version "7" must
        // report action=201&version=7 exactly once.
        run = AppRun.start("", null);
        assertEquals(0, calls("reportData(\"whitetile2_notification\""));
        run.top().finish();
        run.drain();
        run.launch(new Intent(run.app, AppActivity.class).putExtra("notification", true)
                .putExtra("notification_version", "7"));
        assertEquals(1, calls("reportData(\"whitetile2_notification\", \"action=201&version=7\""));
    }

    @Test
    @Config(instrumentedPackages = "run.job6")
    public void backgroundReportAfterTheCloudDelay() throws Exception {
        // After leaving, nothing is reported at 49 s but one report exists by 51 s. A later
        // absence of only 30 s, followed by 60 s back in the app, adds no second call.
        run = AppRun.start("", null);
        run.leave();
        run.idleFor(49_000);
        assertEquals(0, calls("reportTask"));
        run.idleFor(2_000);
        assertEquals(1, calls("reportTask"));
        run.comeBack();
        run.leave();
        run.idleFor(30_000);
        run.comeBack();
        run.idleFor(60_000);
        assertEquals(1, calls("reportTask"));
    }

    @Test
    @Config(instrumentedPackages = "run.job7")
    public void reportServiceReportsAndNotifies() throws Exception {
        // The active report comes within 10 s. Within 2 h the CONFIG notification ("New songs",
        // version 7) is shown and reported with action=200. Opening it then reports action=201.
        run = AppRun.start("", CONFIG);
        assertEquals(0, calls("reportData(\"whitetile2_active\""));
        run.idleFor(10_000);
        assertEquals(1, calls("reportData(\"whitetile2_active\""));

        run.idleFor(2 * AlarmManager.INTERVAL_HOUR);
        NotificationManager nm = (NotificationManager) run.app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(nm).size());
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("New songs", shadowOf(n).getContentTitle());
        assertEquals(1, calls("reportData(\"whitetile2_notification\", \"action=200&version=7\""));

        // Sends the notification's PendingIntent. The drain lets AppRun pick up the started
        // activity and open AppActivity on top.
        n.contentIntent.send();
        run.drain();
        assertTrue(run.top() instanceof AppActivity);
        assertEquals(1, calls("reportData(\"whitetile2_notification\", \"action=201&version=7\""));
    }

    @Test
    @Config(instrumentedPackages = "run.job8")
    public void installReferrerSetsTheChannel() throws Exception {
        run = AppRun.start("", null);
        assertEquals("0", run.engine("getChannel()"));
        // The referrer arrives URL-encoded. "utm_source%3Dpromo%26utm_medium%3Dcpc" decodes to
        // utm_source=promo&utm_medium=cpc, so the channel becomes "promo".
        run.app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER")
                .setPackage(run.app.getPackageName()).putExtra("referrer", "utm_source%3Dpromo%26utm_medium%3Dcpc"));
        run.drain();
        assertEquals("promo", run.engine("getChannel()"));
        // a "%" the referrer left as it is: the referrer is dropped
        run.app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER")
                .setPackage(run.app.getPackageName()).putExtra("referrer", "utm_source=sale&utm_content=50%off"));
        run.drain();
        assertEquals("promo", run.engine("getChannel()"));
    }

    @Test
    @Config(instrumentedPackages = "run.job9")
    public void networkChangeReachesTheEngine() throws Exception {
        run = AppRun.start("", null);
        ConnectivityManager cm = (ConnectivityManager) run.app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected Wi-Fi network must reach the engine as notifyNetWorkChange(1). No active
        // network must reach it as notifyNetWorkChange(6).
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        run.app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        run.drain();
        assertEquals(1, calls("notifyNetWorkChange(1)"));
        shadowOf(cm).setActiveNetworkInfo(null);
        run.app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        run.drain();
        assertEquals(1, calls("notifyNetWorkChange(6)"));
    }

    @Test
    @Config(instrumentedPackages = "run.job10")
    public void emailResultCallsTheEngineBack() throws Exception {
        run = AppRun.start("", null);
        // No app in this package handles mailto, so AppRun records the intent in started and keeps
        // it for its request code. Delivering RESULT_CANCELED for 2001 must call the engine back
        // with 1.
        run.engine("sendEmail(\"help@example.com\", \"Hi\", \"Text\")");
        assertEquals("mailto:help@example.com", run.started.get(0).getDataString());
        run.result(2001, Activity.RESULT_CANCELED, null);
        assertEquals(1, calls("sendEmailCallback(1)"));
    }

    /**
     * Returns the first scheduled alarm whose PendingIntent carries that action, or null when none
     * matches.
     */
    private ScheduledAlarm alarm(String action) {
        AlarmManager am = (AlarmManager) run.app.getSystemService(Context.ALARM_SERVICE);
        for (ScheduledAlarm a : shadowOf(am).getScheduledAlarms()) {
            if (action.equals(shadowOf(a.operation).getSavedIntent().getAction())) {
                return a;
            }
        }
        return null;
    }
}
