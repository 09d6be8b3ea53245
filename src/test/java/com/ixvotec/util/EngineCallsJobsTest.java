/*
 * Runs each engine-facing entry point of the app end to end. Every test starts the app in its own
 * Robolectric sandbox, picked by a distinct instrumentedPackages name, then plays the engine
 * through run.engine with a call text. It checks the returned values, the lines recorded in
 * Engine, the intents started, toasts and stored preferences. Calls into the engine are checked
 * either by counting with AppRun.calls, given a full line or a bare name, or by taking
 * Engine.calls().size() as a mark before an action and comparing only the lines recorded after it.
 * The static helpers write the cloud config and messages with single quotes, which json turns into
 * double quotes.
 */
package com.ixvotec.util;

import static com.ixvotec.tile2.start.AppRun.calls;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.provider.Settings;
import android.view.Display;
import android.view.WindowManager;

import com.appsflyer.AppsFlyerLib;
import com.chartboost.sdk.Chartboost;
import com.facebook.GraphRequest;
import com.facebook.login.LoginManager;
import com.google.android.gms.games.leaderboard.Leaderboards;
import com.google.pay.PayManager;
import com.google.pay.game.a_2;
import com.ixvotec.game.messagebox.MessageHandleCallback;
import com.ixvotec.game.messagebox.model.Message;
import com.ixvotec.game.messagebox.ui.activity.MessageActivity;
import com.ixvotec.tile2.start.AppRun;
import com.ixvotec.tile2.start.Engine;
import com.ixvotec.tile2.start.RunConfig;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * The engine's calls into the app (NativeUtil's static methods), one job each, run from the start
 * in a fresh process with the engine's stand-in making the calls.
 */
public class EngineCallsJobsTest extends RunConfig {
    /**
     * Lets JSON be written inside Java strings with single quotes; every apostrophe becomes a
     * double quote, so no value can contain one.
     */
    static String json(String s) {
        return s.replace('\'', '"');
    }

    /** A config with one section_common and the message box's game_messages. */
    static String config(String common, String messages) {
        // config("{}", "[]") gives
        // {"version":"v1","data":[{"id":"1","type":2,"section":"section_common","data":{}},{"id":"2","type":2,"section":"game_messages","data":{"messages":[]}}]}.
        // The 2 matches the first argument the getters pass in cloudValues.
        return json("{'version':'v1','data':[{'id':'1','type':2,'section':'section_common','data':" + common
                + "},{'id':'2','type':2,'section':'game_messages','data':{'messages':" + messages + "}}]}");
    }

    /** A message's reward: its condition and items given as "itemid action count". */
    static String reward(String condition, String... items) {
        StringBuilder sb = new StringBuilder();
        for (String item : items) {
            // Each item is split at single spaces, so "1 add 10" gives itemid 1, action add and
            // count 10; any extra space would shift the fields.
            String[] p = item.split(" ");
            sb.append(sb.length() == 0 ? "" : ",").append("{'content':{'itemid':").append(p[0])
                    .append(",'action':'").append(p[1]).append("','count':").append(p[2]).append("}}");
        }
        // Returns bare fields without braces, ready to be spliced into a message object; the
        // single quotes stay, so callers must pass the whole message through json.
        return "'attachment_condition':'" + condition + "','attachments':[" + sb + "]";
    }

    /**
     * Kept in a field so that stop can end the run even when an assertion fails partway through a
     * test.
     */
    AppRun run;

    @After
    public void stop() {
        // System properties are shared by the whole JVM, not by one sandbox, so without this the
        // gameInit=true set in playGames would carry over into later tests.
        System.clearProperty("engine.gameInit");
        if (run != null) {
            run.stop();
        }
    }

    /**
     * Engine's list only grows, so the lines from index mark onward are exactly the calls made
     * after the mark was taken.
     */
    private List<String> engineSince(int mark) {
        List<String> all = Engine.calls();
        return all.subList(mark, all.size());
    }

    @Test
    @Config(instrumentedPackages = "engine.job1")
    public void deviceAndAppInfo() throws Exception {
        // Starts with an empty process name, the same default Start uses, and no cloud config.
        run = AppRun.start("", null);
        Context app = run.app;
        // Set after start but before the first getAndroidId call, so the answer shows what the app
        // reads at call time.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected Wi-Fi network, for which getNetWork must answer "1" further down.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), 0);

        String uuid = (String) run.engine("getUUID()");
        // The answer must be 36 hex digits and dashes; asking a second time must return the same
        // id.
        assertTrue(uuid, uuid.matches("[0-9a-f-]{36}"));
        assertEquals(uuid, run.engine("getUUID()"));
        assertEquals("a1b2c3", run.engine("getAndroidId()"));
        assertEquals(String.valueOf(info.versionCode), run.engine("getVersionCode()"));
        assertEquals(info.versionName, run.engine("getVersionName()"));
        assertEquals(app.getString(com.ixvotec.tiles2mod.R.string.channel_id), run.engine("getChannel()"));
        assertEquals("0", run.engine("getChildChannel()"));
        assertEquals(Locale.getDefault().getLanguage(), run.engine("getLanguageCode()"));
        assertEquals(Locale.getDefault().getCountry(), run.engine("getCountryCode()"));
        assertEquals(android.os.Build.MODEL, run.engine("getModel()"));
        assertEquals(android.os.Build.BRAND, run.engine("getBrand()"));
        assertEquals("1", run.engine("getNetWork()"));
        // Before the display is changed, there is no button bar and its height is -1.
        assertEquals(false, run.engine("isHaveVirtualButton()"));
        assertEquals(-1, run.engine("getVirtualButton()"));
        Display display = ((WindowManager) app.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        shadowOf(display).setHeight(2200); // a button bar of 140 px below the usable height
        shadowOf(display).setRealHeight(2340);
        // The bar is the real height minus the usable height: 2340 - 2200 = 140.
        assertEquals(true, run.engine("isHaveVirtualButton()"));
        assertEquals(140, run.engine("getVirtualButton()"));

        String files = (String) run.engine("getFilesDir()");
        assertEquals(app.getFilesDir().getAbsolutePath(), files);
        Files.write(new File(files, "save.json").toPath(), "{\"level\":3}".getBytes("UTF-8"));
        assertEquals("{\"level\":3}", run.engine("readFile(\"" + files + "/save.json\")"));
        // A missing file reads as the empty string, not as null.
        assertEquals("", run.engine("readFile(\"" + files + "/none.json\")"));

        String cfg = (String) run.engine("getPhoneCfg()");
        assertEquals(1, new JSONObject(cfg).getInt("phone_cfg_version"));
        // The JSON goes back in single quotes, so its double quotes and commas stay within one
        // argument.
        assertEquals(1, run.engine("getPhoneCfgVer('" + cfg + "')"));
    }

    @Test
    @Config(instrumentedPackages = "engine.job2")
    public void cloudValues() throws Exception {
        // big is beyond the int range, so getLongValue must keep it whole; the other keys cover
        // string, boolean, double and int, and phone_cfg_version is 5.
        String common = "{'phone_cfg_version':5,'name':'x','big':12345678901,'on':true,'pi':2.5,'n':3}";
        run = AppRun.start("", config(common, "[]")); // the service process has fetched it

        // Spaces are removed on both sides, so the check ignores how the returned JSON is
        // formatted.
        assertEquals(json(common).replace(" ", ""), ((String) run.engine("getData(2, \"section_common\")")).replace(" ", ""));
        assertEquals("x", run.engine("getStringValue(2, \"section_common\", \"name\", \"d\")"));
        // A missing key, or a missing section as in the next lines, falls back to the default
        // passed as the last argument.
        assertEquals("d", run.engine("getStringValue(2, \"section_common\", \"none\", \"d\")"));
        assertEquals(3, run.engine("getIntValue(2, \"section_common\", \"n\", 9)"));
        assertEquals(9, run.engine("getIntValue(2, \"section_other\", \"n\", 9)"));
        assertEquals(12345678901L, run.engine("getLongValue(2, \"section_common\", \"big\", 1)"));
        assertEquals(true, run.engine("getBooleanValue(2, \"section_common\", \"on\", false)"));
        assertEquals(2.5, run.engine("getDoubleValue(2, \"section_common\", \"pi\", 1.0)"));
        assertEquals(1.0, run.engine("getDoubleValue(2, \"section_common\", \"none\", 1.0)"));
        // The real NativeUtil.getPhoneCfgVer reads the cloud's version text and gives 5.
        assertEquals(5, NativeUtil.getPhoneCfgVer((String) run.engine("getCloudPhoneConfigVersion()")));
        // the cloud's phone config is newer than the asset's
        assertEquals(5, new JSONObject((String) run.engine("getPhoneCfg()")).getInt("phone_cfg_version"));
    }

    @Test
    @Config(instrumentedPackages = "engine.job3")
    public void messageBox() throws Exception {
        // The only message in the box, so the red-dot count of 1 below is this one; it holds an
        // automatic gift of 10 of item 1.
        String gift = "{'msg_id':1,'title':'Gift','red_dot_type':2,'action_type':1,'auto_gift':1,"
                + reward("none", "1 add 10") + "}";
        run = AppRun.start("", config("{}", "[" + gift + "]"));
        assertEquals(true, run.engine("isMessageSDKEnable()"));
        assertEquals(1, run.engine("getMessageCountWithRedDot()"));

        run.engine("showGiftSuccess()"); // before the main screen shows: nothing
        // Item 1 is granted as gold, so no modifyGold line may exist yet.
        assertEquals(0, calls("modifyGold"));
        run.engine("notifyUIChange(0)"); // the main screen shows: the auto gift is granted
        assertEquals(1, calls("modifyGold(true, 10)"));
        // Counted after the grant, to show that the second showGiftSuccess adds no refresh either.
        int refreshes = calls("refreshSDKMessage()");
        run.engine("showGiftSuccess()"); // granted once only
        assertEquals(1, calls("modifyGold(true, 10)"));
        assertEquals(refreshes, calls("refreshSDKMessage()"));

        run.engine("startMessageBox(0)");
        assertTrue(run.top() instanceof MessageActivity);
        PrefsUtil.saveBoolean("key_msg_box_enable", false); // what the cloud's switch writes
        assertEquals(false, run.engine("isMessageSDKEnable()"));
    }

    @Test
    @Config(instrumentedPackages = "engine.job4")
    public void rewardsThroughTheMessageBox() throws Exception {
        // app comes before launch so the ad preferences below are in place before the game starts.
        run = AppRun.app("", null);
        PrefsUtil.saveString("key_ad_all", "1003"); // Chartboost, a rewarded video
        PrefsUtil.saveBoolean("key_admob_ad", false);
        run.launch(null);
        List<Boolean> results = new ArrayList<>();
        // Keeps only each result's success flag, in the order the results arrive.
        MessageHandleCallback callback = (success, result) -> results.add(success);

        // watched to the end: granted on the engine's thread
        int mark = Engine.calls().size();
        // Removing 2 of item 1 gives modifyGold(false, 2) and adding 3 of item 3 gives
        // modifyEnergy(true, 3), in the order the items are listed.
        MessageActivity.dispatchToHandler(message(reward("video_completed", "1 remove 2", "3 add 3")), callback);
        // Runs the work the dispatch posted, so the grant lines exist before they are checked.
        run.drain();
        assertEquals(Arrays.asList(true), results);
        assertEquals(Arrays.asList("modifyGold(false, 2)", "modifyEnergy(true, 3)"),
                engineSince(mark));

        // no video ready: a toast, and the grant waits for the game screen
        MessageActivity.dispatchToHandler(message(reward("video_completed", "4 add 4", "4 remove 1")), callback);
        run.drain();
        // The message box is told of success even though the grant is held back.
        assertEquals(Arrays.asList(true, true), results);
        assertEquals(0, calls("modifyDiamond"));
        // Leaving the game screen and coming back to it releases the held grant.
        run.leave();
        run.comeBack();
        run.idleFor(20); // the first frame, after which the resumed screen's posts run
        assertEquals(1, calls("modifyDiamond(true, 4)"));
        // Item 4 is granted as diamonds, and each of the message's two items is applied once.
        assertEquals(1, calls("modifyDiamond(false, 1)"));

        // nothing it knows: the message box is told it failed
        MessageActivity.dispatchToHandler(message(reward("none", "2 add 1")), callback);
        run.drain();
        // Only this third message reports failure, since its none condition with no automatic gift
        // is not handled.
        assertEquals(Arrays.asList(true, true, false), results);
    }

    private static Message message(String fields) throws Exception {
        // Every reward message gets msg_id 9 and action_type 1, the same action_type as the gift
        // in messageBox.
        return new Message(new JSONObject(json("{'msg_id':9,'title':'R','action_type':1," + fields + "}")));
    }

    @Test
    @Config(instrumentedPackages = "engine.job5")
    public void ads() throws Exception {
        run = AppRun.start("", null); // ads 1001 (group 1) and AdMob 2001 (group 2)
        assertEquals(true, run.engine("canAdShow(1, 5, 7)"));
        assertEquals(true, run.engine("canAdShow(2, 5, 7)"));
        // No ad is set up for group 3.
        assertEquals(false, run.engine("canAdShow(3, 5, 7)"));

        int mark = Engine.calls().size();
        // The callbacks carry (state, group, task group): (1, 1, 7) before the report and (2, 1,
        // 7) after it; task 5 appears only in the report.
        run.engine("showAd(1, 5, 7)");
        assertEquals(Arrays.asList("adStatusCallback(1, 1, 7)",
                "reportData(\"whitetile2_ad\", \"action=3&adtype=1&taskid=5&taskgroup=7\", false)",
                "adStatusCallback(2, 1, 7)"), engineSince(mark));

        // For the group 2 ad, the report comes before both of its callbacks, unlike the order for
        // group 1.
        run.engine("adPrepare(0)");
        mark = Engine.calls().size();
        run.engine("showAd(2, 6, 8)");
        assertEquals(Arrays.asList("reportData(\"whitetile2_ad\", \"action=3&adtype=4&taskid=6&taskgroup=8\", false)",
                "adStatusCallback(1, 2, 8)", "adStatusCallback(4, 2, 8)"), engineSince(mark));
    }

    @Test
    @Config(instrumentedPackages = "engine.job5b")
    public void rewardedVideoClosedBeforeItsEndIsCancelled() throws Exception {
        run = AppRun.app("", null);
        PrefsUtil.saveString("key_ad_all", "1003"); // Chartboost
        PrefsUtil.saveBoolean("key_admob_ad", false);
        run.launch(null);
        // Rewarded videos now close before their end, so the report carries action 4 and the last
        // state is 3 instead of 2.
        Chartboost.closeRewardedVideosEarlyForTest(true);
        int mark = Engine.calls().size();
        run.engine("showAd(1, 5, 7)");
        assertEquals(Arrays.asList("adStatusCallback(1, 1, 7)",
                "reportData(\"whitetile2_ad\", \"action=4&adtype=1&taskid=5&taskgroup=7\", false)",
                "adStatusCallback(3, 1, 7)"), engineSince(mark));
    }

    @Test
    @Config(instrumentedPackages = "engine.job6")
    public void facebook() throws Exception {
        run = AppRun.start("", null);
        // With no login set up, the callback gets 1 and there is neither a token nor a picture
        // link.
        run.engine("loginIn()");
        assertEquals(1, calls("loginCallback(1)"));
        assertEquals(false, run.engine("isLogin()"));
        assertNull(run.engine("getToken()"));
        assertNull(run.engine("getUserPictureById(\"42\")"));

        // A failed login gives loginCallback(2); the failure is cleared below so the next login
        // succeeds.
        LoginManager.failLoginsForTest("offline");
        run.engine("loginIn()");
        assertEquals(1, calls("loginCallback(2)"));

        LoginManager.failLoginsForTest(null);
        LoginManager.succeedLoginsForTest("tok");
        // The engine receives these answers in two forms: the /me object wrapped under data, and
        // the friends reply passed on as it is.
        GraphRequest.answerForTest("/me", new JSONObject(json("{'id':'1','name':'Ann'}")));
        GraphRequest.answerForTest("/me/friends", new JSONObject(json("{'data':[{'id':'42','name':'Bob'}]}")));
        int mark = Engine.calls().size();
        run.engine("loginIn()");
        assertEquals(Arrays.asList("loginCallback(0)",
                json("reqMeInfoCallback(\"{'data':{'id':'1','name':'Ann'}}\")"),
                json("reqMeFriendsCallback(\"{'data':[{'id':'42','name':'Bob'}]}\")")), engineSince(mark));
        assertEquals(true, run.engine("isLogin()"));
        assertEquals("tok", run.engine("getToken()"));
        // The picture link is built from the user id and the token.
        assertEquals("https://graph.facebook.com/42/picture?access_token=tok&type=large",
                run.engine("getUserPictureById(\"42\")"));
        run.engine("reqMeInfo()");
        run.engine("reqMeFriends()");
        // Each request sends its callback again, so with the pair from the login each count
        // reaches 2.
        assertEquals(2, calls("reqMeInfoCallback"));
        assertEquals(2, calls("reqMeFriendsCallback"));

        run.engine("loginOut()");
        assertEquals(false, run.engine("isLogin()"));
    }

    @Test
    @Config(instrumentedPackages = "engine.job7")
    public void billingAnswersUnpaid() throws Exception {
        run = AppRun.start("", null);
        // Action 0 returns the pending orders, empty when there are none. A purchase also returns
        // empty, and no billing callback comes even after idling.
        assertEquals("", run.engine("doAction(0, \"\")"));
        assertEquals("", run.engine("doAction(10, \"gold_pack\")"));
        run.idleFor(100);
        assertEquals(0, calls("getPriceCallback") + calls("payCallback") + calls("sendOrderInfo"));

        PayManager.setPendingOrdersForTest("order-1"); // it is PayManager that answers
        assertEquals("order-1", run.engine("doAction(0, \"\")"));
    }

    @Test
    @Config(instrumentedPackages = "engine.job8")
    public void playGames() throws Exception {
        System.setProperty("engine.gameInit", "true"); // the engine is up
        run = AppRun.start("", null);
        assertEquals(true, run.engine("hasGoogleGame()"));
        assertEquals(false, run.engine("isSignedIn()"));

        int failed = calls("nativeReportGameSerivesResult(false)"); // the sign-in on start
        run.engine("signIn()");
        assertEquals(failed + 1, calls("nativeReportGameSerivesResult(false)"));
        run.engine("submitScore(\"lb_classic\", 1.5)"); // not signed in: told so
        run.idleFor(20);
        // The exact toast text, trailing space included.
        assertEquals("unInsign ", ShadowToast.getTextOfLatestToast());

        // From here on sign-ins succeed, and the true result is reported exactly once.
        a_2.succeedSignInsForTest(true);
        run.engine("gameServicesSignIn(false)");
        run.idleFor(20);
        assertEquals(1, calls("nativeReportGameSerivesResult(true)"));
        assertEquals(true, run.engine("isSignedIn()"));

        run.engine("submitScore(\"lb_classic\", 12.3456)");
        run.idleFor(20);
        run.idleFor(20);
        // 12.3456 becomes 12345: multiplied by 1000 it is 12345.6, and the fraction is cut off
        // rather than rounded.
        assertEquals(Arrays.asList("lb_classic=12345"), Leaderboards.scoresForTest());
        // The last intent started is the leaderboard screen, opened for the same board id.
        Intent board = run.started.get(run.started.size() - 1);
        assertEquals("com.google.android.gms.games.SHOW_LEADERBOARD", board.getAction());
        assertEquals("lb_classic", board.getStringExtra("leaderboard_id"));
    }

    @Test
    @Config(instrumentedPackages = "engine.job9")
    public void rateUsMailAndFeedback() throws Exception {
        run = AppRun.start("", null);
        run.engine("doRateUs()");
        // Started intents are recorded in call order, so indexes 0 to 3 match the four calls in
        // this test.
        assertEquals("market://details?id=com.ixvotec.tiles2mod", run.started.get(0).getDataString());

        run.engine("sendEmail(\"help@example.com\", \"Hi\", \"Text\")");
        Intent mail = run.started.get(1);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("Hi", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Text", mail.getStringExtra(Intent.EXTRA_TEXT));

        Context app = run.app;
        run.engine("showFeedback(false)");
        Intent feedback = run.started.get(2);
        assertEquals("mailto:" + app.getString(com.ixvotec.tiles2mod.R.string.feedback_email), feedback.getDataString());
        assertEquals(app.getString(com.ixvotec.tiles2mod.R.string.feedback_subject), feedback.getStringExtra(Intent.EXTRA_SUBJECT));
        // Without the log the body is empty; with showFeedback(true) it holds entries such as
        // uuid= and model=.
        assertEquals("", feedback.getStringExtra(Intent.EXTRA_TEXT));
        run.engine("showFeedback(true)");
        String log = run.started.get(3).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(log, log.contains("uuid=" + run.engine("getUUID()")));
        assertTrue(log, log.contains("model=" + android.os.Build.MODEL));
    }

    @Test
    @Config(instrumentedPackages = "engine.job10")
    public void language() throws Exception {
        run = AppRun.start("", config("{}", "[]"));
        run.engine("setLanguage(\"fr\", \"FR\")");
        assertEquals("fr", PrefsUtil.getString("key_language_selected"));
        assertEquals("FR", PrefsUtil.getString("key_country_selected"));
        assertEquals("fr", run.engine("getLanguageCode()"));
        assertEquals("FR", run.engine("getCountryCode()"));
        // The app's resources switch to the chosen locale, not only the stored preferences.
        assertEquals(Locale.FRANCE, run.app.getResources().getConfiguration().locale);

        // Requests made before the change are skipped; the first request after it must carry
        // fr_fr.
        int asked = run.server.getRequests().size();
        run.engine("onCLanguage()");
        List<String> requests = run.server.getRequests();
        assertTrue(requests.toString(), requests.size() > asked && requests.get(asked).contains("fr_fr"));
    }

    @Test
    @Config(instrumentedPackages = "engine.job11")
    public void soundMixKeptAcrossARestart() throws Exception {
        run = AppRun.start("", null);
        // Both settings default to 0 before anything is stored.
        assertEquals(0, run.engine("getUserEnableMix()"));
        assertEquals(0, run.engine("getDecodeSimpleTime()"));
        run.engine("setUserEnableMix(1)");
        run.engine("setDecodeSimpleTime(250)");
        run.leave(); // Android writes pending preferences when the app goes to the background
        // a new process reads the preference files again
        Field cache = Class.forName("android.app.ContextImpl").getDeclaredField("sSharedPrefsCache");
        cache.setAccessible(true);
        cache.set(null, null);
        run.comeBack();
        assertEquals(1, run.engine("getUserEnableMix()"));
        assertEquals(250, run.engine("getDecodeSimpleTime()"));
    }

    @Test
    @Config(instrumentedPackages = "engine.job12")
    public void analyticsAndAdvertisingId() throws Exception {
        // Play Store and Play services with their advertising id service, there before the app starts
        Object thread = RuntimeEnvironment.getActivityThread();
        // The system context's PackageManager, so both packages count as installed before the app
        // exists.
        Context system = (Context) thread.getClass().getMethod("getSystemContext").invoke(thread);
        for (String pkg : new String[] {"com.android.vending", "com.google.android.gsf"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = pkg;
            shadowOf(system.getPackageManager()).installPackage(info);
        }
        List<Integer> asked = new ArrayList<>();
        // Answers the first transaction code with the id string and any other code with an int 0;
        // asked records every code so the test can check that exactly two calls were made.
        Binder idService = new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
                asked.add(code);
                reply.writeNoException();
                if (code == FIRST_CALL_TRANSACTION) {
                    reply.writeString("38400000-8cf0-11bd-b23e-10b96e40000d");
                } else {
                    reply.writeInt(0);
                }
                return true;
            }
        };
        // bound from GameApp.onCreate, before the run could reach ShadowApplication
        Method bind = ShadowInstrumentation.class.getDeclaredMethod("setComponentNameAndServiceForBindServiceForIntent",
                Intent.class, ComponentName.class, IBinder.class);
        // The method is reached through reflection with setAccessible.
        bind.setAccessible(true);
        bind.invoke(Shadow.extract(ShadowInstrumentation.getInstrumentation()),
                new Intent("com.google.android.gms.ads.identifier.service.START").setPackage("com.google.android.gms"),
                null, idService);
        run = AppRun.start("", null);
        // Polls at most 100 times, 20 ms apart, about 2 s in all; drain runs what has been posted
        // in the meantime.
        for (int i = 0; i < 100 && PrefsUtil.getString("key_gaid") == null; i++) {
            Thread.sleep(20);
            run.drain();
        }
        assertEquals("38400000-8cf0-11bd-b23e-10b96e40000d", PrefsUtil.getString("key_gaid"));
        // Exactly two transactions: the id first, then the next code, which is answered with 0.
        assertEquals(Arrays.asList(Binder.FIRST_CALL_TRANSACTION, Binder.FIRST_CALL_TRANSACTION + 1), asked);

        // Counted first, so only the two events caused by the calls below are compared.
        int tracked = AppsFlyerLib.eventsForTest().size();
        run.engine("costDiamond(3)");
        run.engine("playGamesOver()");
        // costDiamond(3) tracks a consume event with a count of 3 diamonds, and playGamesOver
        // tracks a round end.
        assertEquals(Arrays.asList("af_consume_item {af_item_count=3, af_item_type=af_item_diamond}",
                "af_game_playing {af_event_type=af_round_end}"), AppsFlyerLib.eventsForTest().subList(tracked, tracked + 2));
    }
}
