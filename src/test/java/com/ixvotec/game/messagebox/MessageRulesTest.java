/*
 * Checks the rules beneath the data jobs: message conditions, expiry and handled time, red dot
 * types and their dispatch, DAO queries and results, and the IPC provider's process check. It also
 * covers URL signing, the device info's os_version and the image disk cache location. Each test
 * gets a new MsgBoxRun through the instance field. store starts the main process and inserts
 * messages directly through MessageDao. Expected signatures are computed independently with
 * HMAC-SHA1 in sign() and compared with the sign parameter the code appends.
 */
package com.ixvotec.game.messagebox;

import static com.ixvotec.game.messagebox.MsgBoxRun.idle;
import static com.ixvotec.game.messagebox.MsgBoxRun.message;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.ContentValues;
import android.net.Uri;

import com.ixvotec.game.messagebox.db.MessageDao;
import com.ixvotec.game.messagebox.logic.MessageManager;
import com.ixvotec.game.messagebox.model.Message;
import com.ixvotec.game.messagebox.ui.util.RedDotHelper;
import com.ixvotec.game.messagebox.ui.webview.encode.SecretEncoder;
import com.ixvotec.game.messagebox.ui.webview.encode.UrlSigner;
import com.ixvotec.game.messagebox.ui.webview.util.WebViewDeviceUtil;
import com.ixvotec.testing.PlayedProcess;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;

import java.util.ArrayList;
import java.util.List;

/**
 * The rules the jobs rest on: conditions, expiry and handled time, red dot types, the DAO's
 * queries and the IPC provider's process check.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.ixvotec.game.messagebox.system", shadows = PlayedProcess.ShadowMsgBoxDeviceInfo.class)
public class MessageRulesTest {

    /**
     * JUnit creates a new test instance per test, so every test gets its own run.
     */
    private final MsgBoxRun run = new MsgBoxRun();

    private boolean shown(JSONObject... conditions) throws Exception {
        JSONArray array = new JSONArray();
        for (JSONObject c : conditions) {
            array.put(c);
        }
        // Builds message 1 with exactly the given conditions and returns whether they let it show.
        return new Message(message(1, "m").put("conditions", array)).checkConditions(run.app);
    }

    private static JSONObject pkgs(String type, String... pkgs) throws Exception {
        return new JSONObject().put("type", type).put("pkgs", new JSONArray(java.util.Arrays.asList(pkgs)));
    }

    private static JSONObject daily(String start, String end) throws Exception {
        return new JSONObject().put("type", "show_daily").put("start_time", start).put("end_time", end);
    }

    @Test
    public void conditions() throws Exception {
        String self = run.app.getPackageName();
        // pkg_installed passes when any listed package is installed; here the app itself is.
        assertTrue(shown(pkgs("pkg_installed", "com.example.absent", self)));
        assertFalse(shown(pkgs("pkg_installed", "com.example.absent")));
        // An empty pkg_installed list hides the message.
        assertFalse(shown(pkgs("pkg_installed")));
        // pkg_not_installed fails when any listed package is installed, and an empty list passes.
        assertFalse(shown(pkgs("pkg_not_installed", "com.example.absent", self)));
        assertTrue(shown(pkgs("pkg_not_installed")));
        assertTrue(shown(daily("0:0", "23:59")));
        // A window from 23:59 to 0:0 does not show the message.
        assertFalse(shown(daily("23:59", "0:0")));
        // A pkg_installed_v2 condition with no pkgs, next to a passing condition, leaves the
        // message shown.
        assertTrue(shown(new JSONObject().put("type", "pkg_installed_v2"), pkgs("pkg_not_installed")));
        // Conditions given as a JSON string are parsed as well. Unknown types are dropped, so none
        // remain here.
        Message unknownOnly = new Message(message(1, "m").put("conditions", "[{\"type\":\"unknown\"}]"));
        assertEquals(0, unknownOnly.getConditions().length);
    }

    private MessageDao store(JSONObject... messages) {
        run.start(PlayedProcess.MAIN);
        MessageDao dao = new MessageDao(run.app);
        for (JSONObject m : messages) {
            // Each insert must succeed, so ids must be unique within one call.
            assertTrue(dao.insert(new Message(m)));
        }
        return dao;
    }

    @Test
    public void expiryAndHandledTime() throws Exception {
        // expired_time uses the yyyy-MM-dd_HH:mm form. Only the past date is filtered out.
        MessageDao dao = store(message(1, "past").put("expired_time", "2000-01-01_00:00"),
                message(2, "future").put("expired_time", "2999-01-01_00:00"), message(3, "none"),
                message(4, "timed").put("msg_type", 2));
        // The msg_type 2 message is listed as visible even before it has a handle time.
        assertEquals(java.util.Arrays.asList(2L, 3L, 4L), MsgBoxRun.ids(MessageManager.getInstance().getVisibleMessages()));

        Message timed = dao.getById(4);
        assertFalse(timed.isAvailable());
        // A handle time two days old still leaves it unavailable.
        timed.setHandleTime(System.currentTimeMillis() - 2 * 24 * 3600 * 1000L);
        assertFalse(timed.isAvailable());
        timed.setHandleTime(System.currentTimeMillis());
        MessageManager.getInstance().saveMessage(timed, true);
        // The saved copy, read back from the database, has a current handle time and is available,
        // and its red dot is gone.
        assertTrue(dao.getById(4).isAvailable());
        assertFalse(dao.getById(4).hasRedDot());
    }

    @Test
    public void redDotTypes() throws Exception {
        JSONObject[] messages = new JSONObject[6];
        for (int type = 0; type < 6; type++) {
            // Ids 10 to 15 carry red_dot_type 0 to 5 in turn.
            messages[type] = message(10 + type, "t" + type).put("red_dot_type", type);
        }
        MessageDao dao = store(messages);
        assertEquals(3, MessageManager.getInstance().getUnreadCount(true));
        // Display order is by id, except that the red_dot_type 1 message (id 11) goes last.
        assertEquals(java.util.Arrays.asList(10L, 12L, 13L, 14L, 15L, 11L), MsgBoxRun.ids(MessageManager.getInstance().getDisplayMessages()));

        // Dispatch with 3 applies to the type 3 message (id 13) but not to the type 5 one (id 15).
        assertTrue(RedDotHelper.dispatch(dao.getById(13), 3));
        assertFalse(RedDotHelper.dispatch(dao.getById(15), 3));
        idle();
        // The clear is done after idle(), not at dispatch time.
        assertFalse(dao.getById(13).hasRedDot());
        RedDotHelper.dispatch(dao.getById(12), 2);
        RedDotHelper.dispatch(dao.getById(14), 4);
        idle();
        // Dispatch with 2 on the type 2 message leaves its dot until flushPending.
        assertTrue(dao.getById(12).hasRedDot());
        RedDotHelper.flushPending();
        idle();
        assertFalse(dao.getById(12).hasRedDot());
        // The type 4 message keeps its dot even after the flush.
        assertTrue(dao.getById(14).hasRedDot());
    }

    @Test
    public void daoQueries() throws Exception {
        MessageDao dao = store(message(1, "a"), message(2, "b").put("red_dot_type", 1),
                message(3, "c").put("red_dot_type", 3).put("expired_time", "2000-01-01_00:00"));
        // queryByType returns only messages of that red_dot_type.
        assertEquals(java.util.Arrays.asList(2L), MsgBoxRun.ids(dao.queryByType(1, false, false)));
        assertEquals(java.util.Arrays.asList(1L), MsgBoxRun.ids(dao.queryOther(false, false)));
        // The first flag also admits expired messages: id 3 appears only with true, and count goes
        // from 1 to 2 in the same way.
        assertEquals(java.util.Arrays.asList(1L, 3L), MsgBoxRun.ids(dao.queryOther(true, false)));
        assertEquals(1, dao.count(false, false));
        assertEquals(2, dao.count(true, false));
        // Inserting an existing id fails.
        assertFalse(dao.insert(new Message(message(1, "again"))));

        ContentValues title = new ContentValues();
        title.put("title", "b2");
        assertTrue(dao.update(dao.getById(2), title));
        assertEquals("b2", dao.getById(2).getTitle());
        assertTrue(dao.deleteById(2));
        assertNull(dao.getById(2));
        // Deleting an id that is gone returns false.
        assertFalse(dao.deleteById(2));
        // No match gives null, not an empty list.
        assertNull(dao.queryByType(4, true, false));
    }

    @Test
    public void ipcProviderServesOnlyInTheServiceProcess() throws Exception {
        run.start(PlayedProcess.MAIN);
        Uri uri = Uri.parse("content://com.ixvotec.tiles2mod.messagebox.ipc_provider");
        ContentValues request = new ContentValues();
        request.put("ipc_id", 9);
        try {
            // The insert from the main process must fail with a RuntimeException.
            run.app.getContentResolver().insert(uri, request);
            fail("served outside the service process");
        } catch (RuntimeException expected) {
        }
        PlayedProcess.play(PlayedProcess.SERVICE);
        // From the service process the same request returns the authority URI with a trailing
        // slash.
        assertEquals(uri + "/", run.app.getContentResolver().insert(uri, request).toString());
    }

    private static String sign(String base) throws Exception {
        // An HMAC-SHA1 computed independently of the code under test. The Base64 result is
        // URL-encoded, as it appears in the sign parameter.
        javax.crypto.Mac mac = javax.crypto.Mac.getInstance("HmacSHA1");
        mac.init(new javax.crypto.spec.SecretKeySpec("YOUR_SIGN_KEY".getBytes("UTF-8"), "HmacSHA1"));
        return java.net.URLEncoder.encode(java.util.Base64.getEncoder()
                .encodeToString(mac.doFinal(base.getBytes("UTF-8"))), "UTF-8");
    }

    @Test
    public void bridgeUrlSigning() throws Exception {
        run.start(PlayedProcess.MAIN);
        String signed = SecretEncoder.signUrl(run.app, "http://h.test/p/q?b=2&a=1", false);
        assertTrue(signed, signed.startsWith("http://h.test/p/q?") && signed.contains("a=1&") && signed.contains("b=2&"));
        // The base string is the method, the encoded path and the encoded query sorted by name,
        // joined by &. For /p/q?b=2&a=1 that is GET&%2Fp%2Fq&a%3D1%26b%3D2.
        assertTrue(signed, signed.endsWith("&sign=" + sign("GET&%2Fp%2Fq&a%3D1%26b%3D2")));
        // A URL with no path gives null.
        assertNull(SecretEncoder.signUrl(run.app, "http://h.test?x=1", false));

        // Sets android_id so the uuid parameter added by signUrlSimple has a known value.
        android.provider.Settings.System.putString(run.app.getContentResolver(), "android_id", "dev");
        signed = SecretEncoder.signUrlSimple(run.app, "https://h.test/p?a=x y");
        assertTrue(signed, signed.contains("a=x%20y&") && signed.contains("uuid=dev&") && signed.contains("app_version=1&"));
        // The space becomes %20 in the URL and %2520 once encoded again in the base. app_version
        // and uuid are added and sorted in with a.
        assertTrue(signed, signed.endsWith("&sign=" + sign("GET&%2Fp&a%3Dx%2520y%26app_version%3D1%26uuid%3Ddev")));
    }

    @Test
    public void signUrlKeepsThePairsAfterAnEmptyValue() throws Exception {
        run.start(PlayedProcess.MAIN);
        // The empty value of a must not stop parsing before b=1.
        String signed = SecretEncoder.signUrl(run.app, "http://h.test/p?a=&b=1", false);
        assertTrue(signed, signed.contains("b=1&"));
    }

    @Test
    public void verifyEncodesEveryByteOfAValue() throws Exception {
        java.util.HashMap<String, String> params = new java.util.HashMap<String, String>();
        // The value's two UTF-8 bytes are each percent-encoded to %C3%A9, which the base string
        // encodes again as %25C3%25A9.
        params.put("name", "\u00e9");
        assertTrue(UrlSigner.verify("GET", "/p", params, "YOUR_SIGN_KEY",
                java.net.URLDecoder.decode(sign("GET&%2Fp&name%3D%25C3%25A9"), "UTF-8")));
    }

    @Test
    public void osVersionOfASingleNumberRelease() throws Exception {
        run.start(PlayedProcess.MAIN);
        ShadowBuild.setVersionRelease("9");
        // A release with one number gives an os_version of 900.
        assertEquals(900, new JSONObject(WebViewDeviceUtil.getDeviceInfo()).getInt("os_version"));
    }

    @Test
    public void imageDiskCacheLivesInTheAppCacheDir() throws Exception {
        run.start(PlayedProcess.MAIN);
        java.io.File root = com.ixvotec.game.messagebox.cache.imageloader.ImageLoaderManager.getInstance()
                .getDiskCache().getFileForKey("k").getParentFile();
        assertTrue(root.getPath(), root.getPath().startsWith(run.app.getCacheDir().getPath()));
    }
}
