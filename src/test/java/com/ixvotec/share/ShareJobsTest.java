/*
 * Tests of the share feature, each driven from a fresh app run. `start` sets the engine getters'
 * answers through system properties and starts a `ShareServer` on a free port. It points the
 * manifest's `share_api_url` meta-data at that server and records how many engine calls already
 * exist. Tests then act through `run.engine` calls and taps, and feed other apps' answers back
 * through `run.result`. Assertions check the engine calls made since `mark`, the intents started
 * and what the server kept, and `stop` undoes the properties, server and run.
 */
package com.ixvotec.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvotec.share.server.ShareServer;
import com.ixvotec.tile2.start.AppRun;
import com.ixvotec.tile2.start.Engine;
import com.ixvotec.tile2.start.RunConfig;
import com.ixvotec.tile2.ui.AppActivity;
import com.ixvotec.tile2.ui.ShareActivity;
import com.ixvotec.tile2.ui.view.ScoreRankView;
import com.ixvotec.tiles2mod.R;
import com.ixvotec.util.crop.CropActivity;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * The share jobs, each run from the start: the engine's calls into NativeUtil, the player's taps
 * on the share screen, other apps' answers, with the share server replacement on the port the
 * manifest's share_api_url names.
 */
@Config(shadows = ShareJobsTest.Sound.class)
public class ShareJobsTest extends RunConfig {
    /** The engine's sound effects, kept. */
    @Implements(Cocos2dxHelper.class)
    public static class Sound {
        /**
         * The test thread reads this list while the music timer may add to it from another thread,
         * hence the concurrent list.
         */
        static final List<String> played = new CopyOnWriteArrayList<>();

        @Implementation
        protected static int playEffect(String path, boolean loop, float pitch, float pan, float gain) {
            // Records each effect path and returns 1 as the effect id.
            played.add(path);
            return 1;
        }
    }

    private AppRun run;
    private ShareServer server;
    private String host;
    private int mark;

    @Before
    public void start() throws Exception {
        // The score, song name and score level the engine reports; the tests later expect "1234"
        // and "Little Star" on screen and in the uploaded record.
        System.setProperty("engine.getScore", "1234");
        System.setProperty("engine.getSongName", "Little Star");
        System.setProperty("engine.getScoreLevel", "5");
        run = AppRun.start("", null);
        // The share server on a free port, the manifest's setting pointed at it.
        server = new ShareServer().start(0);
        // The base every expected share link and file URL is built from.
        host = "http://127.0.0.1:" + server.getPort();
        shadowOf(run.app.getPackageManager()).getInternalMutablePackageInfo(run.app.getPackageName())
                .applicationInfo.metaData.putString("share_api_url", host);
        // Calls made during startup are excluded; `engineCalls` only shows calls from this point
        // on.
        mark = Engine.calls().size();
    }

    @After
    public void stop() {
        // Cleared so the getters' answers do not reach other tests run in the same JVM.
        for (String getter : new String[] {"getScore", "getSongName", "getScoreLevel"}) {
            System.clearProperty("engine." + getter);
        }
        // The server is null when `start` failed before creating it.
        if (server != null) {
            server.stop();
        }
        run.stop();
    }

    private void install(String... packages) {
        for (String p : packages) {
            PackageInfo info = new PackageInfo();
            info.packageName = p;
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = p;
            shadowOf(run.app.getPackageManager()).installPackage(info);
        }
    }

    /** The calls the app made into the engine since the start (or the last look). */
    private List<String> engineCalls() {
        List<String> calls = Engine.calls();
        // A view from `mark` to the end; tests that move `mark` see only the calls after it.
        return calls.subList(mark, calls.size());
    }

    private Intent lastStarted() {
        // Fails with an index error if nothing has been started yet.
        return run.started.get(run.started.size() - 1);
    }

    private void tap(int id) throws Exception {
        run.top().findViewById(id).performClick();
        // Runs the work the click posted before the test looks at the result.
        run.drain();
    }

    private static void waitFor(String what, BooleanSupplier done) throws InterruptedException {
        // Polls every 50 ms for about five seconds, then fails with `what` if the condition still
        // does not hold.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
        assertTrue(what, done.getAsBoolean());
    }

    private ShareActivity openShareScreen() throws Exception {
        run.engine("launchShareActivity()");
        // Only valid when the share screen actually opens; offline the top stays `AppActivity` and
        // this cast would fail.
        return (ShareActivity) run.top();
    }

    /** The player takes a 600x300 photo; the camera app writes it where it was asked to. */
    private void takePhoto() throws Exception {
        tap(R.id.img_open_camera);
        Intent capture = lastStarted();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // The share screen names the file to write; the photo is written straight to that path.
        Uri out = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (FileOutputStream os = new FileOutputStream(out.getPath())) {
            Bitmap.createBitmap(600, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        // Answers the camera request, code 1004, as successful.
        run.result(1004, Activity.RESULT_OK, null);
    }

    @Test
    @Config(instrumentedPackages = "run.share1")
    public void launchShowsScoreSongRankCoverAndInstalledPlatformsOrToastsOffline() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) run.app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // With no active network, launching only shows the no-network toast and stays on
        // `AppActivity`.
        shadowOf(cm).setActiveNetworkInfo(null);
        run.engine("launchShareActivity()");
        assertTrue(run.top() instanceof AppActivity);
        assertEquals(run.app.getString(R.string.share_fb_have_no_network), ShadowToast.getTextOfLatestToast());

        shadowOf(cm).setActiveNetworkInfo(online);
        install("com.facebook.katana");
        // A cover already saved under this name is shown as the CD image, checked below by its
        // width of 40.
        try (FileOutputStream os = run.app.openFileOutput("share_CD_bg.jpg", 0)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, os);
        }
        ShareActivity a = openShareScreen();
        assertFalse(a.findViewById(R.id.div_banner).isShown()); // the demo screen's buttons
        assertEquals("1234", ((TextView) a.findViewById(R.id.txt_game_score)).getText().toString());
        assertEquals("Little Star", ((TextView) a.findViewById(R.id.txt_song_name)).getText().toString());
        ScoreRankView rank = (ScoreRankView) a.findViewById(R.id.score_rank_view);
        assertEquals(2, rank.getChildCount());
        assertEquals(R.drawable.icon_crown,
                shadowOf(((ImageView) rank.getChildAt(0)).getDrawable()).getCreatedFromResId());
        assertEquals(40, ((BitmapDrawable) ((ImageView) a.findViewById(R.id.img_CD)).getDrawable()).getBitmap().getWidth());
        // With only Facebook installed, the first slot shows Facebook, the second shows the system
        // share, and slots three and four are gone.
        int[] icons = {R.drawable.btn_facebook_selector, R.drawable.btn_system_selector};
        int[] slots = {R.id.img_share_left_one, R.id.img_share_left_two, R.id.img_share_left_three, R.id.img_share_left_four};
        for (int i = 0; i < slots.length; i++) {
            ImageView slot = (ImageView) a.findViewById(slots[i]);
            assertEquals(i < icons.length ? View.VISIBLE : View.GONE, slot.getVisibility());
            if (i < icons.length) {
                assertEquals(icons[i], shadowOf(slot.getDrawable()).getCreatedFromResId());
            }
        }
    }

    @Test
    @Config(instrumentedPackages = "run.share8")
    public void secondVisitWithFivePlatformsBouncesTheFourIconsShown() throws Exception {
        // These four apps plus the system share make five platforms, but only four icon slots
        // exist.
        install("com.facebook.katana", "com.facebook.orca", "com.twitter.android", "com.tencent.mm");
        openShareScreen();
        tap(R.id.img_btn_close);
        openShareScreen();
        // Gives the second visit's bounce time to run; the screen must still be up afterwards.
        run.idleFor(2000);
        assertTrue(run.top() instanceof ShareActivity);
    }

    @Test
    @Config(instrumentedPackages = "run.share2")
    public void platformIconSharesThroughItsChannelAndTheEngineGetsTheResult() throws Exception {
        install("com.facebook.katana", "com.tencent.mm");
        openShareScreen();
        tap(R.id.img_share_left_one);
        Intent sent = lastStarted();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.facebook.katana", sent.getPackage());
        // Facebook's answer to request 4001 reaches the engine as `shareCallback(1, 2)`.
        run.result(4001, Activity.RESULT_OK, null);
        assertTrue(engineCalls().toString(), engineCalls().contains("shareCallback(1, 2)"));

        // WeChat goes through its SDK; WeChat's answer (errCode 0, done) comes back as RESULT_OK.
        int started = run.started.size();
        tap(R.id.img_share_left_two);
        // No activity is started for WeChat.
        assertEquals(started, run.started.size());
        run.result(Activity.RESULT_OK, 0, null);
        assertTrue(engineCalls().toString(), engineCalls().contains("shareCallback(1, 7)"));

        // With Facebook removed, tapping its icon starts nothing and reports failure as
        // `shareCallback(0, 2)`.
        shadowOf(run.app.getPackageManager()).removePackage("com.facebook.katana");
        tap(R.id.img_share_left_one);
        assertEquals(started, run.started.size());
        assertTrue(engineCalls().toString(), engineCalls().contains("shareCallback(0, 2)"));
    }

    @Test
    @Config(instrumentedPackages = "run.share3")
    public void coverFromCameraIsCroppedKeptAndUploadedACancelledPickChangesNothing() throws Exception {
        ShareActivity a = openShareScreen();
        File cover = a.getFileStreamPath("share_CD_bg.jpg");
        tap(R.id.img_open_gallery);
        assertEquals(Intent.ACTION_PICK, lastStarted().getAction());
        // A cancelled gallery pick writes no cover file and leaves the share screen open.
        run.result(1002, Activity.RESULT_CANCELED, null);
        assertFalse(cover.exists());
        assertTrue(run.top() instanceof ShareActivity);

        takePhoto();
        // After the 600x300 photo the crop screen is started, and the cover is saved and shown at
        // 400x400.
        assertEquals(CropActivity.class.getName(), lastStarted().getComponent().getClassName());
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(cover.getPath(), bounds);
        assertEquals(400, bounds.outWidth);
        assertEquals(400, bounds.outHeight);
        assertEquals(400, ((BitmapDrawable) ((ImageView) a.findViewById(R.id.img_CD)).getDrawable()).getBitmap().getWidth());
        // The upload runs off the test thread, so the test polls until the server has stored the
        // image under the share id.
        waitFor("cover uploaded", () -> server.kept.containsKey(ShareState.getShareId() + "/image"));
        byte[] sent = server.kept.get(ShareState.getShareId() + "/image");
        assertEquals(400, BitmapFactory.decodeByteArray(sent, 0, sent.length).getWidth());
    }

    @Test
    @Config(instrumentedPackages = "run.share4")
    public void uploadsAreSignedAndTheServersLinkIsWhatIsShared() throws Exception {
        install("com.facebook.katana");
        String track = "{\"play_track\":[[\"c1\",0]]}";
        // Registers the music track and starts a share, which fetches the share link from the
        // server.
        run.engine("ShareMusicTrack('" + track + "', 1)");
        run.engine("resultPageClickShare(1, 0)");
        String id = ShareState.getShareId();
        waitFor("share link fetched", () -> !ShareState.buildShareText(2, 2).startsWith("https://play"));
        openShareScreen();
        takePhoto();
        waitFor("cover uploaded", () -> ShareState.imageUploadDone);
        tap(R.id.img_share_left_one);
        // The shared text is the server's short link for this share id.
        assertEquals(host + "/s/" + id, lastStarted().getStringExtra(Intent.EXTRA_TEXT));

        waitFor("share record kept", () -> server.kept.containsKey(id + "/record"));
        assertEquals(track, server.keptText(id, "audio"));
        // The record names the score, the song and the server URLs of the uploaded cover and
        // track.
        JSONObject record = new JSONObject(server.keptText(id, "record"));
        assertEquals("1234", record.getString("score"));
        assertEquals("Little Star", record.getString("music_name"));
        assertEquals(host + "/files/" + id + "/image", record.getString("image_url"));
        assertEquals(host + "/files/" + id + "/audio", record.getString("audio_url"));
        // Every request the server received carries a signature parameter.
        for (String request : server.getRequests()) {
            assertTrue(request, request.contains("&sig="));
        }
    }

    @Test
    @Config(instrumentedPackages = "run.share5")
    public void socialShareEnergyShareAndInviteFriendsShareAShareInfo() throws Exception {
        install("com.facebook.katana");
        // Each step pairs an engine call with the channel number expected in its `shareCallback`.
        String[][] steps = {{"socialShare(\"/none.png\", \"key\", \"http://x/a.png\", 2)", "2"},
                {"energyShare(5)", "5"}, {"inviteFriendsAtSetting()", "5"}, {"inviteFriendsAtMainPage()", "5"}};
        for (String[] step : steps) {
            run.engine(step[0]);
            Intent sent = lastStarted();
            // A chooser wraps the real share intent, which is unwrapped before its text is
            // checked; any other send must target Facebook directly.
            if (sent.getAction().equals(Intent.ACTION_CHOOSER)) {
                sent = sent.getParcelableExtra(Intent.EXTRA_INTENT);
            } else {
                assertEquals("com.facebook.katana", sent.getPackage());
            }
            assertEquals(run.app.getString(R.string.share_default_url), sent.getStringExtra(Intent.EXTRA_TEXT));
            run.result(4001, Activity.RESULT_OK, null);
            assertTrue(step[0], engineCalls().contains("shareCallback(1, " + step[1] + ")"));
            // Moves `mark` so the next step sees only its own calls.
            mark = Engine.calls().size();
        }
    }

    @Test
    @Config(instrumentedPackages = "run.share6")
    public void musicPlaysTheGivenTrackPausesOnLeavingAndResumesOnReturn() throws Exception {
        // The track plays c1 at 0 and d1 at 800.
        run.engine("ShareMusicTrack('{\"play_track\":[[\"c1\",0],[\"d1\",800]]}', 1)");
        // Clears the notes played so far, so only playback from the share screen counts.
        Sound.played.clear();
        openShareScreen();
        // The player's timer ticks in real time and reads the device clock, which the run moves.
        run.idleFor(1000);
        waitFor("first note", () -> Sound.played.contains("res/music/c1.mp3"));
        // Leaving before the 800 mark and letting more device and real time pass must not play d1;
        // playback is paused.
        run.leave();
        run.idleFor(1500);
        Thread.sleep(300);
        assertFalse(Sound.played.contains("res/music/d1.mp3"));
        // Coming back resumes playback, and d1 follows.
        run.comeBack();
        run.idleFor(2000);
        waitFor("second note", () -> Sound.played.contains("res/music/d1.mp3"));
    }

    @Test
    @Config(instrumentedPackages = "run.share7")
    public void closeReportsAndFinishes() throws Exception {
        openShareScreen();
        tap(R.id.img_btn_close);
        assertTrue(run.top() instanceof AppActivity);
        // Takes the first report to the `whitetile2_share` table, or "none", so a missing report
        // fails with a readable message.
        String report = engineCalls().stream().filter(c -> c.startsWith("reportData(\"whitetile2_share\""))
                .findFirst().orElse("none");
        for (String value : new String[] {"page=300", "action=3003", "state=2"}) {
            assertTrue(report, report.contains(value));
        }
    }

    @Test
    @Config(instrumentedPackages = "run.share9")
    public void closedScreenStopsItsSpinAndBounce() throws Exception {
        openShareScreen();
        tap(R.id.img_btn_close);
        // On a later visit the share icon bounces; leaving and coming back resumes the screen.
        ShareActivity a = openShareScreen();
        run.leave();
        run.comeBack();
        run.idleFor(1000);
        tap(R.id.img_btn_close);
        View cd = a.findViewById(R.id.img_CD);
        ViewGroup.MarginLayoutParams icon = (ViewGroup.MarginLayoutParams) a.findViewById(R.id.img_share_left_one).getLayoutParams();
        // The rotation and margin are captured right after closing; neither may change during the
        // next 500 ms.
        float turn = cd.getRotation();
        int margin = icon.bottomMargin;
        run.idleFor(500);
        assertEquals(turn, cd.getRotation(), 0f);
        assertEquals(margin, icon.bottomMargin);
    }
}
