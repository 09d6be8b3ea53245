/*
 * Test harness that starts the message box with callbacks bound to its own public fields. Tests
 * set `messages` and `grant` and read `handed`, `reports` and `pulls`. Because `settings()` closes
 * over these fields, changes made after `start` still affect later calls. `start` marks the
 * process, clears the box's static state by reflection and then calls `MessageBoxSdk.init`. `idle`
 * drains the background and main loopers, and `message` builds the default message JSON that tests
 * adjust with `put`.
 */
package com.ixvotec.game.messagebox;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.ixvotec.game.messagebox.base.config.SharedConfig;
import com.ixvotec.game.messagebox.base.util.concurrent.BackgroundThread;
import com.ixvotec.game.messagebox.cache.imageloader.ImageLoaderManager;
import com.ixvotec.game.messagebox.cloud.CloudConfigManager;
import com.ixvotec.game.messagebox.cloud.ICloudConfigGetter;
import com.ixvotec.game.messagebox.cloud.IPullCloudConfig;
import com.ixvotec.game.messagebox.logic.MessageLoader;
import com.ixvotec.game.messagebox.logic.MessageManager;
import com.ixvotec.game.messagebox.model.Message;
import com.ixvotec.game.messagebox.receiver.monitor.MonitorDispatcher;
import com.ixvotec.game.messagebox.report.KInfocReporter;
import com.ixvotec.game.messagebox.ui.GiftTipsView;
import com.ixvotec.game.messagebox.ui.util.RedDotHelper;
import com.ixvotec.testing.PlayedProcess;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * One run of the message box as the app starts it (GameApp.initMessageBox): settings with a
 * MessageHandler, a KInfocReporter, a getter serving the "game_messages" section and a pull hook,
 * recording what the message box hands the app.
 */
public class MsgBoxRun {
    /**
     * Read on every `getData` call; it stays empty until a test fills it.
     */
    public String messages = "";
    /**
     * Passed as the success flag to every handler callback.
     */
    public boolean grant = true;
    /**
     * Every message the handler receives, in the order received.
     */
    public final List<JSONObject> handed = new ArrayList<JSONObject>();
    /**
     * Each report kept as table name and data joined by "?".
     */
    public final List<String> reports = new ArrayList<String>();
    /**
     * Counts how many times the box asked for a config pull.
     */
    public int pulls;

    public final Application app = RuntimeEnvironment.getApplication();

    public MessageBoxSdkSettings settings() {
        MessageBoxSdkSettings settings = new MessageBoxSdkSettings();
        settings.setAssetFontPath("fonts/Futura condensed.ttf");
        settings.setMessageHandler(new MessageHandler() {
            @Override
            public void handleMessage(JSONObject message, MessageHandleCallback cb) {
                handed.add(message);
                // The callback is answered at once, on the calling thread, with a null second
                // argument.
                cb.onResult(grant, null);
            }
        });
        settings.setKInfocReporter(new KInfocReporter() {
            @Override
            public void reportData(String tableName, String data, boolean isRealTime) {
                reports.add(tableName + "?" + data);
            }
        });
        settings.setCloudGetterInvoker(new ICloudConfigGetter() {
            public String getData() { return messages; }
            // Every typed getter returns its default, so only the raw `getData` text shapes the
            // run.
            public String getStringValue(String key, String def) { return def; }
            public int getIntValue(String key, int def) { return def; }
            public long getLongValue(String key, long def) { return def; }
            public boolean getBooleanValue(String key, boolean def) { return def; }
            public double getDoubleValue(String key, double def) { return def; }
        });
        settings.setPullConfgInvoker(new IPullCloudConfig() {
            @Override
            public void getConfig() {
                pulls++;
            }
        });
        return settings;
    }

    /**
     * A fresh start in the named process: the message box's singletons go, then MessageBoxSdk.init.
     */
    public MsgBoxRun start(String process) {
        // The process is set before the reset and init, so init runs as that process.
        PlayedProcess.play(process);
        // Clears the instances and the `sInited` flag, so init runs again instead of reusing the
        // previous start's state.
        forgetSingletons();
        MessageBoxSdk.init(app, settings());
        idle();
        return this;
    }

    public static void forgetSingletons() {
        setStatic(MessageBoxManager.class, "instance", null);
        setStatic(MessageBoxSdk.class, "sInited", false);
        setStatic(SharedConfig.class, "instance", null);
        setStatic(MessageManager.class, "instance", null);
        setStatic(MessageLoader.class, "instance", null);
        setStatic(CloudConfigManager.class, "instance", null);
        setStatic(ImageLoaderManager.class, "instance", null);
        setStatic(GiftTipsView.class, "busy", false);
        // This field is reachable directly, so it needs no reflection.
        MonitorDispatcher.instance = null;
        // Gets a fresh empty list rather than null.
        setStatic(RedDotHelper.class, "pendingMessages", new ArrayList<Object>());
    }

    static void setStatic(Class<?> type, String field, Object value) {
        try {
            // Works only on fields declared by the named class itself; a missing or inaccessible
            // field fails the test as an `AssertionError`.
            Field f = type.getDeclaredField(field);
            f.setAccessible(true);
            f.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Runs the background thread's and the main looper's tasks until both are idle.
     */
    public static void idle() {
        // Tasks on one looper can post to the other, so each round drains both. It stops once both
        // are idle, and after 50 rounds it returns without failing.
        Looper background = BackgroundThread.getHandler().getLooper();
        for (int i = 0; i < 50; i++) {
            shadowOf(background).idle();
            shadowOf(Looper.getMainLooper()).idle();
            if (shadowOf(background).isIdle() && shadowOf(Looper.getMainLooper()).isIdle()) {
                return;
            }
        }
    }

    public static JSONObject message(long id, String title) throws Exception {
        // The defaults are action type 1 and red dot type 2, with one attachment whose content is
        // type 1 with a count of 10. Attachments are a JSON string, not an array.
        return new JSONObject().put("msg_id", id).put("title", title).put("red_dot_type", 2)
                .put("action_type", 1).put("button_txt", "Get").put("reward_tips", "+10 gold")
                .put("attachment_condition", "none")
                .put("attachments", "[{\"iconUrl\":\"\",\"des\":\"10 gold\",\"content\":{\"type\":1,\"count\":10}}]");
    }

    /** The messages' ids, in order. */
    static List<Long> ids(List<Message> messages) {
        List<Long> ids = new ArrayList<Long>();
        // A null list gives an empty list of ids.
        if (messages != null) {
            for (Message m : messages) {
                ids.add(m.getMsgId());
            }
        }
        return ids;
    }
}
