package com.ixvotec.tile2.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import com.drarivik.cloudconfig.deepcloudconfig.DeepCloudUpdater;
import com.drarivik.cloudconfig.server.ConfigServer;
import com.ixvotec.game.messagebox.logic.MessageLoader;
import com.ixvotec.testing.PlayedProcess;
import com.ixvotec.tile2.ui.AppActivity;
import com.ixvotec.util.NativeUtil;
import com.ixvotec.util.thread.BackgroundThread;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowChoreographer;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

/**
 * The start: the config server replacement, then the app as Android starts it in the process the
 * run plays (GameApp, then in the main process the launcher AppActivity). Activities the app
 * starts are opened on top (or get onNewIntent when singleTask), services of this process are
 * created and started, finished activities are closed with their result. The engine stand-in
 * (Engine) then makes the calls into NativeUtil it is given; after each step the top activity is
 * printed and its screen saved as a PNG.
 */
public final class AppRun {
    public final Application app;
    public final ConfigServer server;
    /** The file the config server serves; a run may rewrite it. */
    public final File configFile;
    /**
     * Open activities, bottom first. The last one is the top.
     */
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /**
     * Keyed by service class name. A service is created once and then only gets further starts.
     */
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    /**
     * Maps a request code to the intent started for it. The entry goes when its result is
     * delivered.
     */
    private final Map<Integer, Intent> forResult = new HashMap<>();
    /** Every activity intent the app started, its own or another app's, in order. */
    public final List<Intent> started = new ArrayList<>();
    /**
     * Screens go to the directory -Dshots names, target/start by default.
     */
    private final File shots = new File(System.getProperty("shots", "target/start"));
    /**
     * Counts shown steps and numbers the PNG files.
     */
    private int step = 0;
    /**
     * The startId for onStartCommand, counting 1, 2, 3, ... across all services.
     */
    private int startId = 0;

    private AppRun(Application app, ConfigServer server, File configFile) {
        this.app = app;
        this.server = server;
        this.configFile = configFile;
    }

    /**
     * The config server serving config (null: the file -Dconfig names, if any), then GameApp in
     * the process ("" main, ":service" service); in the main process then the launcher's
     * AppActivity.
     */
    public static AppRun start(String process, String config) throws Exception {
        AppRun run = app(process, config);
        // A ":" marks a process other than the main one. There is no launcher activity there, so
        // the step is only shown.
        if (process.contains(":")) {
            run.show("start");
        } else {
            run.launch(null);
        }
        return run;
    }

    /** The config server and GameApp, without an activity yet. */
    public static AppRun app(String process, String config) throws Exception {
        // "" plays com.ixvotec.tiles2mod, and ":service" plays com.ixvotec.tiles2mod:service.
        PlayedProcess.name(PlayedProcess.MAIN + process);
        // Frames come as the clock moves, not at once: the share screen's endless animations
        // would otherwise keep the main thread busy for ever.
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
        // The device's clock shows today; alarms go off when it passes them.
        SystemClock.setCurrentTimeMillis(Instant.now().toEpochMilli());
        ShadowAlarmManager.setAutoSchedule(true);
        // Created for a free temp name, then deleted. With neither config nor -Dconfig, the server
        // gets a path with no file.
        File file = File.createTempFile("cloudconfig", ".json");
        file.delete();
        if (config != null) {
            Files.write(file.toPath(), config.getBytes("UTF-8"));
        } else if (System.getProperty("config") != null) {
            file = new File(System.getProperty("config"));
        }
        ConfigServer server = new ConfigServer(file);
        // On a free port (runs may go on side by side). The app's background thread, where the
        // service process fetches, waits until the manifest's settings point at it.
        String base = "http://127.0.0.1:" + server.start(0);
        CountDownLatch settings = new CountDownLatch(1);
        // Holds the background thread, so anything the app queues there runs only after the URLs
        // below are set.
        BackgroundThread.post(() -> {
            try {
                settings.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        });
        Application app = RuntimeEnvironment.getApplication();
        // The package info the app reads its meta-data from, edited in place.
        Bundle metaData = shadowOf(app.getPackageManager())
                .getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
        metaData.putString("cloud_config_url", base + ConfigServer.CONFIG_PATH);
        metaData.putString("cloud_report_url", base + "/ReturInfoCollector.gif");
        // Released only after both URLs are in.
        settings.countDown();
        System.out.println("start: process " + RunProcess.name() + ", config server on 127.0.0.1:"
                + server.getPort() + " serving " + file);
        AppRun run = new AppRun(app, server, file);
        // Runs what the app queued while starting.
        run.drain();
        if (!process.contains(":")) {
            // In the main process the service process's fetch is played too, as Android would
            // start that process for the IPC provider.
            run.serviceFetch();
        }
        return run;
    }

    /**
     * What the service process does when it starts (Android starts it for the IPC provider that
     * the main process reads through): it fetches the cloud config and stores it, and its message
     * box stores the messages of that config.
     */
    public void serviceFetch() throws Exception {
        System.out.println("  the service process fetches the cloud config and loads the messages");
        // Runs on its own thread and is joined, so the config is stored before the message box
        // loads.
        Thread fetch = new Thread(() -> DeepCloudUpdater.getInstance().refresh());
        fetch.start();
        fetch.join();
        // The message box loads as the service process. The run plays the main process afterwards,
        // whichever it played before.
        PlayedProcess.play(PlayedProcess.SERVICE);
        // Dropping the MessageLoader singleton makes getInstance build a new one that reads the
        // config just stored.
        Field loader = MessageLoader.class.getDeclaredField("instance");
        loader.setAccessible(true);
        loader.set(null, null);
        MessageLoader.getInstance();
        drain();
        PlayedProcess.play(PlayedProcess.MAIN);
    }

    /** Opens AppActivity with launch (null: the launcher's intent). */
    public void launch(Intent launch) throws Exception {
        if (launch == null) {
            launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setClassName(app, AppActivity.class.getName());
        }
        // -1: not started for a result.
        open(launch, -1);
        drain();
        show("launch");
    }

    /** Runs the steps of -Dsteps: NativeUtil calls separated by ';'. */
    public void steps(String steps) throws Exception {
        for (String call : EngineCall.split(steps)) {
            engine(call);
        }
    }

    /**
     * The engine calls NativeUtil's static method, e.g. engine("setLanguage(\"fr\", \"FR\")"), on
     * its GL thread; returns what the method returned.
     */
    public Object engine(String call) throws Exception {
        EngineCall c = EngineCall.parse(call);
        Method m = c.find(NativeUtil.class);
        System.out.println("step " + (step + 1) + ": engine -> NativeUtil." + call);
        Object[] result = new Object[1];
        // Blocks until the GL thread has run the call, at most 30 s. After a timeout the result
        // stays null.
        onGlThread(() -> {
            try {
                result[0] = m.invoke(null, c.args(m));
            } catch (Exception e) {
                // A call that throws is returned, not thrown: the method's own exception,
                // unwrapped from the reflection error.
                result[0] = e.getCause() != null ? e.getCause() : e;
                System.out.println("  threw " + result[0]);
            }
        });
        if (m.getReturnType() != void.class) {
            System.out.println("  returned " + result[0]);
        }
        drain();
        show(c.name);
        return result[0];
    }

    /** Runs the main looper, the engine's GL thread and the background thread until all are idle. */
    public void drain() throws Exception {
        // At most 50 rounds. A round that ran nothing and left the main looper idle ends it early;
        // otherwise drain returns after round 50 even if work remains.
        for (int round = 0; round < 50; round++) {
            // Whether the main looper had work before this round ran it.
            boolean ran = !shadowOf(Looper.getMainLooper()).isIdle();
            shadowOf(Looper.getMainLooper()).idle();
            // Each await posts a marker and waits for it, at most 30 s. Queues run in order, so
            // everything posted earlier has run.
            await(AppRun::onGlThreadPost);
            await(BackgroundThread::post);
            await(com.ixvotec.game.messagebox.base.util.concurrent.BackgroundThread.getHandler()::post);
            // Starting and closing services and activities can queue more work, hence another
            // round.
            ran |= startServices();
            ran |= startActivities();
            ran |= closeFinished();
            if (!ran && shadowOf(Looper.getMainLooper()).isIdle()) {
                return;
            }
        }
    }

    /** Lets time pass on the main thread (delayed posts fire), then drains. */
    public void idleFor(long millis) throws Exception {
        // Moves the main looper's clock, and posts due by then run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        drain();
    }

    /** The running service of that class in this process, or null. */
    public Service service(Class<? extends Service> cls) {
        ServiceController<? extends Service> c = services.get(cls.getName());
        return c == null ? null : c.get();
    }

    /** How many calls into the engine so far start with prefix. */
    public static int calls(String prefix) {
        int n = 0;
        for (String call : Engine.calls()) {
            n += call.startsWith(prefix) ? 1 : 0;
        }
        return n;
    }

    public Activity top() {
        // Null when no activity is open, as in the service process.
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /** The player leaves the app (home): the top activity pauses and stops. */
    public void leave() throws Exception {
        // Needs an open activity; with an empty stack, controller throws.
        controller().pause().stop();
        drain();
    }

    /** The player comes back to the app. */
    public void comeBack() throws Exception {
        controller().restart().resume();
        drain();
    }

    /** Another app that the top activity started for requestCode returns its result. */
    public void result(int requestCode, int resultCode, Intent data) throws Exception {
        // The entry is taken out, so a second result for the same code goes straight to
        // onActivityResult.
        Intent request = forResult.remove(requestCode);
        ActivityController<? extends Activity> c = controller();
        // Paused while the result arrives and resumed after, as when the other app's screen
        // closes.
        c.pause();
        // A recorded request is delivered with its intent. An unknown code goes straight to
        // onActivityResult.
        if (request != null) {
            shadowOf(c.get()).receiveResult(request, resultCode, data);
        } else {
            shadowOf(c.get()).callOnActivityResult(requestCode, resultCode, data);
        }
        c.resume();
        drain();
    }

    public void stop() {
        server.stop();
    }

    private ActivityController<? extends Activity> controller() {
        return stack.get(stack.size() - 1);
    }

    private boolean startServices() {
        boolean any = false;
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            any = true;
            ResolveInfo ri = app.getPackageManager().resolveService(intent, 0);
            ServiceInfo info = ri == null ? null : ri.serviceInfo;
            // Another app's service is only printed.
            if (info == null || !info.packageName.equals(app.getPackageName())) {
                System.out.println("  starts another app's service: " + intent);
                continue;
            }
            // A service whose manifest process is not the played one is not created in this run.
            if (!RunProcess.name().equals(info.processName)) {
                System.out.println("  starts " + info.name + " in process " + info.processName);
                continue;
            }
            ServiceController<? extends Service> c = services.get(info.name);
            if (c == null) {
                c = Robolectric.buildService(serviceClass(info.name), intent).create();
                services.put(info.name, c);
                System.out.println("  service created: " + info.name);
            }
            // Every start, first or not, reaches onStartCommand.
            c.withIntent(intent).startCommand(0, ++startId);
        }
        return any;
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Service> serviceClass(String name) {
        try {
            return (Class<? extends Service>) Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private boolean startActivities() {
        boolean any = false;
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
            any = true;
            started.add(intent);
            int requestCode = -1;
            if (top() != null) {
                // The top activity's pending for-result start gives the request code. It is -1
                // when startActivity was used.
                IntentForResult r = shadowOf(top()).getNextStartedActivityForResult();
                requestCode = r != null ? r.requestCode : -1;
            }
            ResolveInfo ri = app.getPackageManager().resolveActivity(intent, 0);
            // Another app's activity is not opened. Its request is kept so result() can answer it.
            if (ri == null || !ri.activityInfo.packageName.equals(app.getPackageName())) {
                System.out.println("  starts another app: " + intent
                        + (requestCode >= 0 ? " for result " + requestCode : ""));
                if (requestCode >= 0) {
                    forResult.put(requestCode, intent);
                }
                continue;
            }
            open(intent, requestCode);
        }
        return any;
    }

    /**
     * singleTask reuses a matching activity anywhere in the stack, singleTop only the top one. The
     * activities above it are destroyed, and it gets onNewIntent. It is restarted if it was
     * stopped, then resumed.
     */
    @SuppressWarnings("unchecked")
    private void open(Intent intent, int requestCode) throws RuntimeException {
        ActivityInfo info = app.getPackageManager().resolveActivity(intent, 0).activityInfo;
        Class<? extends Activity> cls;
        try {
            cls = (Class<? extends Activity>) Class.forName(info.name);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> c = stack.get(i);
            boolean single = info.launchMode == ActivityInfo.LAUNCH_SINGLE_TASK
                    || (info.launchMode == ActivityInfo.LAUNCH_SINGLE_TOP && i == stack.size() - 1);
            if (c.get().getClass() == cls && single) {
                boolean wasTop = i == stack.size() - 1;
                if (wasTop) {
                    c.pause();
                }
                while (stack.size() > i + 1) {
                    ActivityController<? extends Activity> above = stack.remove(stack.size() - 1);
                    above.pause().stop().destroy();
                }
                c.newIntent(intent);
                if (!wasTop) {
                    c.restart();
                }
                c.resume();
                return;
            }
        }
        // For a new activity, the one below pauses before it starts and stops after it resumes, in
        // Android's order.
        ActivityController<? extends Activity> below = stack.isEmpty() ? null : controller();
        if (below != null) {
            below.pause();
        }
        stack.add(Robolectric.buildActivity(cls, intent).setup());
        if (below != null) {
            below.stop();
        }
        // Kept so the result goes back to the activity below when this one finishes.
        if (requestCode >= 0) {
            forResult.put(requestCode, intent);
        }
    }

    /**
     * Closes finished activities from the top, possibly several. The one below restarts, gets the
     * result if the closed one was opened for a result, and resumes. Only then is the closed one
     * stopped and destroyed.
     */
    private boolean closeFinished() {
        boolean any = false;
        while (!stack.isEmpty() && top().isFinishing()) {
            any = true;
            ActivityController<? extends Activity> done = stack.remove(stack.size() - 1);
            done.pause();
            if (!stack.isEmpty()) {
                ActivityController<? extends Activity> below = controller();
                below.restart();
                Intent request = done.getIntent();
                if (forResult.containsValue(request)) {
                    forResult.values().remove(request);
                    shadowOf(below.get()).receiveResult(request, shadowOf(done.get()).getResultCode(),
                            shadowOf(done.get()).getResultIntent());
                }
                below.resume();
            }
            done.stop().destroy();
        }
        return any;
    }

    /** Prints the top activity and saves its screen. */
    public File show(String label) throws Exception {
        step++;
        // The choreographer is paused, so one frame delay of time is let pass for the screen to
        // draw.
        shadowOf(Looper.getMainLooper()).idleFor(ShadowChoreographer.getFrameDelay());
        Activity a = top();
        System.out.println("  top activity: " + (a == null ? "none" : a.getClass().getName()));
        if (a == null) {
            return null;
        }
        View decor = a.getWindow().getDecorView();
        // At least 1 px each way, since createBitmap rejects a zero width or height.
        int w = Math.max(1, decor.getWidth());
        int h = Math.max(1, decor.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        shots.mkdirs();
        // e.g. step 3 labelled launch gives 03-launch-AppActivity.png.
        File png = new File(shots, String.format("%02d-%s-%s.png", step, label, a.getClass().getSimpleName()));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  screen: " + png);
        return png;
    }

    /**
     * Posts without waiting. drain's await turns it into a round trip.
     */
    private static void onGlThreadPost(Runnable r) {
        Cocos2dxHelper.runOnGLThread(r);
    }

    private static void onGlThread(Runnable r) throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        Cocos2dxHelper.runOnGLThread(() -> {
            try {
                r.run();
            } finally {
                done.countDown();
            }
        });
        // Gives up after 30 s without an error.
        done.await(30, TimeUnit.SECONDS);
    }

    /**
     * Posts a countdown and waits for it, at most 30 s. A timeout goes unreported.
     */
    private static void await(Consumer<Runnable> poster) throws InterruptedException {
        CountDownLatch latch = new CountDownLatch(1);
        poster.accept(latch::countDown);
        latch.await(30, TimeUnit.SECONDS);
    }
}
