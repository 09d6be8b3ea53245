/*
 * Runs the crash reporting path end to end under Robolectric. It covers uncaught throwables on a
 * worker thread, the crash logs written to the dump directory, the report and upload services, the
 * wifi gate on uploads, and the main-thread watchdog's ANR logs. setUp clears the static instances
 * and flags of the watchdog, uploader and handler by reflection, so each test starts as a fresh
 * process would. It then installs a recording default handler and rewrites the config's three URLs
 * to a local CrashUploadServer on a free port. Tests drive the code directly or through started
 * intents, then poll the server's recorded reports and uploads. tearDown restores the default
 * handler and stops the server.
 */
package com.ixvotec.crashreport;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import com.ixvotec.tiles2mod.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.URI;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import com.ixvotec.crashreport.server.CrashUploadServer;

@RunWith(RobolectricTestRunner.class)
public class CrashReportTest {
    private static final String VERSION = "1.0(1)";    // the manifest's versionName(versionCode)

    private Application app;
    private Properties config;
    private CrashUploadServer server;
    private Thread.UncaughtExceptionHandler savedHandler;
    /**
     * Throwables that reach the recording default handler. The list is copy-on-write because the
     * crasher thread adds to it while the test thread reads it.
     */
    private final List<Throwable> handedOn = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        config = new Properties();
        try (InputStream in = app.getAssets().open("crash_report_en.config")) {
            config.load(in);
        }
        // Port 0 lets the server pick any free port. getPort is read below to rewrite the config
        // URLs.
        server = CrashUploadServer.start(0);

        // A new process: no singletons left from an earlier test.
        MainThreadWatchdog watchdog = (MainThreadWatchdog) field(MainThreadWatchdog.class, "instance").get(null);
        // A watchdog left by an earlier test may still have its anrTask queued on the background
        // handler. Removing it keeps that task from writing an ANR log into this test.
        if (watchdog != null) {
            watchdog.backgroundHandler.removeCallbacks(watchdog.anrTask);
        }
        field(MainThreadWatchdog.class, "instance").set(null, null);
        field(CrashUploader.class, "instance").set(null, null);
        field(CrashHandler.class, "instance").set(null, null);
        // The static flags are cleared along with the instances, so state from an earlier test
        // does not carry over.
        field(CrashHandler.class, "initialized").set(null, false);
        field(CrashHandler.class, "dumpDirReady").set(null, false);

        // Kept so tearDown can put it back; otherwise the recording lambda would stay installed
        // for later test classes.
        savedHandler = Thread.getDefaultUncaughtExceptionHandler();
        // Records the throwable instead of letting it reach the test runner. The crash handler's
        // hand-on is asserted through this list.
        Thread.setDefaultUncaughtExceptionHandler((thread, ex) -> handedOn.add(ex));
        CrashConfig.loadConfig(app);    // as GameApp does
        // The config's URLs, pointed at the server's free port for this run.
        for (String[] key : new String[][] {{"crash_log_url", "crashLogUrl"}, {"anr_dump_url", "anrDumpUrl"}, {"report_url", "reportUrl"}}) {
            // key[0] is the property name and key[1] is the matching static field in CrashConfig.
            URI url = URI.create(config.getProperty(key[0]));
            String moved = new URI(url.getScheme(), null, url.getHost(), server.getPort(), url.getPath(), null, null).toString();
            config.setProperty(key[0], moved);
            // Both the local Properties and CrashConfig's field get the same URL, so later
            // assertions compare against exactly what the code uses.
            field(CrashConfig.class, key[1]).set(null, moved);
        }
    }

    @After
    public void tearDown() {
        Thread.setDefaultUncaughtExceptionHandler(savedHandler);
        server.stop();
    }

    @Test
    public void crashWritesLogReportsAndHandsOn() throws Exception {
        Throwable ex = new OutOfMemoryError("pthread_create (1040KB stack) failed: Try again");
        crash(ex);

        // The same throwable object is handed on exactly once.
        assertEquals(Arrays.asList(ex), handedOn);
        File[] logs = files(dumpDir(), "crash_");
        assertEquals(1, logs.length);
        // The version is quoted because its parentheses are regex metacharacters. The name is
        // crash_, the version, an 8-digit group, a 6-digit group and .txt.
        assertTrue(logs[0].getName(), logs[0].getName().matches("crash_" + quote(VERSION) + "_\\d{8}_\\d{6}\\.txt"));
        String text = read(logs[0]);
        assertTrue(text.startsWith("-----infromation----\nme=" + VERSION + "\n"));
        assertTrue(text.contains("\nprodid=" + config.getProperty("product_id")));
        assertTrue(text.contains("java.lang.OutOfMemoryError: pthread_create"));
        // The stack frames are those where the throwable was created, in this test method, not in
        // the crasher thread's run.
        assertTrue(text.contains("\tat " + getClass().getName() + ".crashWritesLogReportsAndHandsOn"));
        // ThrowableKinds asks for every thread's stack, the crashing thread's among them.
        assertTrue(text.contains("\n\n----attachinfo----\n\nThread["));
        // "crasher" is the thread name set in crash(), so the dump of all threads includes the one
        // that crashed.
        assertTrue(text.contains("\nThread[crasher,"));

        // The report goes to the config's report_url, then the upload is started.
        Intent report = shadowOf(app).getNextStartedService();
        assertTrue(report.getStringExtra("extra_url").startsWith(config.getProperty("report_url") + "?ver=1.6"));
        // Robolectric only records started services. handleIntent runs the service's work
        // synchronously on this thread.
        Robolectric.buildIntentService(CrashReportService.class, report).create().handleIntent();
        assertEquals("com.ixvotec.crash.upload_dump", shadowOf(app).getNextStartedService().getAction());
        // The upload runs off this thread, so the loop polls for up to 10 seconds in 20 ms steps.
        for (long end = System.currentTimeMillis() + 10000; server.reports.isEmpty() && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
        }
        assertEquals(1, server.reports.size());
        // The & on both sides forces an exact, non-final prod_id parameter rather than a prefix
        // match.
        assertTrue(server.reports.get(0).contains("&prod_id=" + config.getProperty("product_id") + "&"));
    }

    @Test
    public void uploadSendsCrashAndAnrZipsAndDeletesOnZero() throws Exception {
        File crashLog = write(dumpDir(), "crash_" + VERSION + "_20240101_000000.txt");
        File anrLog = write(CrashHandler.getAnrDir(app), "anr_" + VERSION + "_20240101_000000.txt");
        // Uploads go out only when wifi is reported as connected; see
        // nothingSentWithoutWifiAndWifiBroadcastStartsUpload.
        wifi(true);

        // This only queues an intent. The next statement takes that intent and runs it.
        CrashReportService.startUploadDump(app);
        Robolectric.buildIntentService(CrashReportService.class, shadowOf(app).getNextStartedService())
                .create().handleIntent();
        awaitUploadDone();

        // One POST per kind of log: the crash log and the ANR log each go to their own URL.
        assertEquals(2, server.uploads.size());
        for (CrashUploadServer.Upload upload : server.uploads) {
            assertTrue(upload.filename, upload.filename.matches("mobileduba___1___\\d{8}_\\d{6}\\.zip"));
        }
        // upload() matches on the URL's path alone. Each zip must hold exactly the one log file,
        // stored under its own name.
        assertEquals(Arrays.asList(crashLog.getName()), zipEntries(upload(config.getProperty("crash_log_url"))));
        assertEquals(Arrays.asList(anrLog.getName()), zipEntries(upload(config.getProperty("anr_dump_url"))));
        // The server answers zero by default, and on that answer both local files are removed.
        assertFalse(crashLog.exists());
        assertFalse(anrLog.exists());
    }

    @Test
    public void anrLogOnlyWhenMainThreadMissesHeartbeat() throws Exception {
        // Idling the main looper over three watchdog delays lets every heartbeat posted there run,
        // so no ANR may be logged.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(MainThreadWatchdog.DELAY * 3));
        // Makes sure the watchdog thread has finished any check that was due before the directory
        // is read.
        awaitWatchdog();
        // listFilesWithPrefix gives null, not an empty array, when there is no anr_ file.
        assertArrayEquals(null, files(CrashHandler.getAnrDir(app), "anr_"));

        // The main thread (this test) now runs no heartbeat while time passes.
        ShadowSystemClock.advanceBy(Duration.ofMillis(MainThreadWatchdog.DELAY + MainThreadWatchdog.INTERVAL));
        // Time has moved past the delay plus one interval without the main looper running, so the
        // heartbeat stays unanswered.
        awaitWatchdog();
        File[] logs = files(CrashHandler.getAnrDir(app), "anr_");
        assertEquals(1, logs.length);
        assertTrue(logs[0].getName(), logs[0].getName().matches("anr_" + quote(VERSION) + "_\\d{8}_\\d{6}\\.txt"));
        String text = read(logs[0]);
        assertTrue(text.startsWith("-----infromation----\n"));
        // The log holds the main thread's toString on its own line, followed by its frames.
        assertTrue(text.contains("\n\n" + Looper.getMainLooper().getThread() + "\n"));
        // This test's frame is in the main thread's stack because the main thread is the one
        // running this test.
        assertTrue(text.contains("\t" + getClass().getName() + ".anrLogOnlyWhenMainThreadMissesHeartbeat("));
    }

    @Test
    public void crashLogKeepsThreeNewestEarlierFiles() throws Exception {
        List<String> earlier = new ArrayList<>();
        // Five earlier logs, one per day 1 to 5. The names sort in day order.
        for (int day = 1; day <= 5; day++) {
            earlier.add(write(dumpDir(), "crash_" + VERSION + "_2024010" + day + "_000000.txt").getName());
        }
        crash(new IllegalStateException("x"));

        File[] logs = files(dumpDir(), "crash_");    // newest first
        assertEquals(4, logs.length);
        // subList(2, 5) is days 3, 4 and 5, oldest first, compared with logs[3] to logs[1].
        // logs[0] is the new crash's log, and days 1 and 2 are deleted.
        assertEquals(earlier.subList(2, 5), Arrays.asList(logs[3].getName(), logs[2].getName(), logs[1].getName()));
    }

    @Test
    public void attachmentByKindOfThrowable() throws Exception {
        crash(new UnsatisfiedLinkError("dlopen failed"));
        // An UnsatisfiedLinkError gets a main log attachment section.
        assertTrue(read(files(dumpDir(), "crash_")[0]).contains("----attachinfo----\n****** MAIN LOG ******"));

        crash(new IllegalStateException("plain"));
        // Index 0 is the newest file, so this is the second crash's log.
        String text = read(files(dumpDir(), "crash_")[0]);
        assertTrue(text.contains("IllegalStateException: plain"));
        assertFalse(text.contains("----attachinfo----"));
    }

    @Test
    public void dumpKeyIsTraceCrcAndTheSpecialKeyIsNotHandedOn() throws Exception {
        // The message is chosen so that the trace text's CRC32 is the special key.
        RuntimeException ex = new RuntimeException("crash aaaababbbbbbbbbbbbabaababbabbbabaaaaaaaa");
        // With no frames, the trace text is only the toString line, so the key depends on the
        // message alone.
        ex.setStackTrace(new StackTraceElement[0]);
        crash(ex);

        assertTrue(read(files(dumpDir(), "crash_")[0]).contains("\ndumpkey=3992010516\n"));
        // A crash with this key is logged but not passed to the previous default handler.
        assertTrue(handedOn.isEmpty());
    }

    @Test
    public void nothingSentWithoutWifiAndWifiBroadcastStartsUpload() throws Exception {
        File crashLog = write(dumpDir(), "crash_" + VERSION + "_20240101_000000.txt");
        // Only the wifi-enabled flag differs from wifi(true); the connection info and the active
        // network are the same.
        wifi(false);
        CrashUploader.getInstance().upload(app);
        // Returns once the uploader's uploading flag is false, so the check below sees a finished
        // attempt.
        awaitUploadDone();
        assertTrue(server.uploads.isEmpty());
        assertTrue(crashLog.exists());

        wifi(true);
        Intent intent = new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        intent.putExtra(WifiManager.EXTRA_NETWORK_INFO, connectedWifi());
        // The broadcast carries a connected wifi NetworkInfo, which is what starts the upload.
        app.sendBroadcast(intent);
        // Delivers the broadcast and runs main-looper work due within one second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        awaitUploadDone();
        assertEquals(1, server.uploads.size());
        assertFalse(crashLog.exists());
    }

    @Test
    public void filesStayWhenServerAnswersOtherThanZero() throws Exception {
        File crashLog = write(dumpDir(), "crash_" + VERSION + "_20240101_000000.txt");
        wifi(true);
        // The server now answers something other than zero, and the file must stay.
        server.refusing = true;
        CrashUploader.getInstance().upload(app);
        awaitUploadDone();
        assertTrue(crashLog.exists());
    }

    @Test
    public void resourcesComeFromAapt() {
        // The R class's app_name must resolve to the value in the app's string resources.
        assertEquals("Tiles 2", app.getString(R.string.app_name));
    }

    private static Field field(Class<?> type, String name) throws Exception {
        // getDeclaredField finds only fields declared on that exact class. setAccessible allows
        // reading and writing private statics with a null receiver.
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    /** Throws ex, uncaught, on a new thread, and waits for the thread to end. */
    private static void crash(Throwable ex) throws InterruptedException {
        Thread thread = new Thread("crasher") {
            @Override
            public void run() {
                // run() cannot throw checked exceptions. Any non-Error must therefore be a
                // RuntimeException, or the cast's ClassCastException becomes the uncaught
                // throwable instead.
                if (ex instanceof Error) {
                    throw (Error) ex;
                }
                throw (RuntimeException) ex;
            }
        };
        thread.start();
        // The uncaught handler runs on the dying thread before it terminates, so join also waits
        // for the handler's log writing.
        thread.join();
    }

    private String dumpDir() {
        return CrashHandler.getInstance().getDumpDir(app);
    }

    private static File[] files(String dir, String prefix) {
        // Goes through the handler so tests see the same newest-first order and null result the
        // code itself uses.
        return CrashHandler.getInstance().listFilesWithPrefix(dir, prefix);
    }

    private static File write(String dir, String name) throws Exception {
        File file = new File(dir, name);
        // A fresh run may not have the dump or ANR directory yet.
        file.getParentFile().mkdirs();
        // The content is just the file name, so any zip or log content check can tell files apart.
        Files.write(file.toPath(), name.getBytes());
        return file;
    }

    private static String read(File file) throws Exception {
        // Decoded with the platform default charset.
        return new String(Files.readAllBytes(file.toPath()));
    }

    private static String quote(String text) {
        return java.util.regex.Pattern.quote(text);
    }

    private NetworkInfo connectedWifi() {
        // A connected wifi NetworkInfo with subtype 0, marked available.
        return ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
    }

    private void wifi(boolean connected) {
        WifiManager wifiManager = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        wifiManager.setWifiEnabled(connected);
        WifiInfo info = ShadowWifiInfo.newInstance();
        // The loopback address gives the wifi connection an address.
        shadowOf(info).setInetAddress(InetAddress.getLoopbackAddress());
        shadowOf(wifiManager).setConnectionInfo(info);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(connectedWifi());
    }

    private static void awaitUploadDone() throws InterruptedException {
        CrashUploader uploader = CrashUploader.getInstance();
        // Polls every 20 ms for up to 10 seconds. If no upload was started, the flag is already
        // false and the method returns at once.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            // The flag is read under the uploader's own lock, so it is not seen midway through a
            // change made under that lock.
            synchronized (uploader.lock) {
                if (!uploader.uploading) {
                    return;
                }
            }
        }
        throw new AssertionError("upload still running");
    }

    /** Waits until the watchdog's thread has run all that is due. */
    private static void awaitWatchdog() throws InterruptedException {
        // The background handler runs posted tasks in order, so when this one runs, everything
        // queued before it is done. await has no timeout.
        CountDownLatch done = new CountDownLatch(1);
        MainThreadWatchdog.getInstance().backgroundHandler.post(done::countDown);
        done.await();
    }

    private CrashUploadServer.Upload upload(String url) {
        for (CrashUploadServer.Upload upload : server.uploads) {
            // Only the path is compared; host and port are the same for every upload.
            if (upload.path.equals(URI.create(url).getPath())) {
                return upload;
            }
        }
        throw new AssertionError("nothing posted to " + url);
    }

    private static List<String> zipEntries(CrashUploadServer.Upload upload) throws Exception {
        List<String> names = new ArrayList<>();
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(upload.data))) {
            // Names are collected in the order the entries appear in the zip.
            for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                names.add(entry.getName());
            }
        }
        return names;
    }
}
