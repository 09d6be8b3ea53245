package com.ixvotec.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.ixvotec.tile2.GameApp;
import com.ixvotec.tile2.ui.AppActivity;
import com.ixvotec.tiles2mod.R;
import com.ixvotec.util.report.DeviceInfo;

import java.io.File;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxHelper;

/**
 * Helpers for the engine bridge and the share screens: the engine's thread, the feedback mail,
 * the CD cover files and the share icons.
 */
public class GameUtil {
    /**
     * Bound to the main looper, so the delay is counted there whichever thread calls.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private static Cocos2dxGLSurfaceView glSurfaceView;

    public static void setGLSurfaceView(Cocos2dxGLSurfaceView view) {
        glSurfaceView = view;
    }

    public static void runOnGlThread(Runnable runnable) {
        Cocos2dxHelper.runOnGLThread(runnable);
    }

    /**
     * Waits delayMillis on the main thread, then queues the work on the engine's thread.
     */
    public static void runOnGlThreadDelayed(final Runnable runnable, int delayMillis) {
        // The delay only covers the main-thread wait. The work then still waits its turn in the
        // engine's queue.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                runOnGlThread(runnable);
            }
        }, delayMillis);
    }

    /**
     * Opens the mail app from the game screen; the result comes back to AppActivity under
     * requestCode.
     */
    public static void sendEmailIntent(String recipient, String subject, String body, int requestCode) {
        Activity activity = AppActivity.getActivity();
        // With no game screen the mail is silently not opened.
        if (activity == null) {
            return;
        }
        // SENDTO with a mailto: URI offers only apps that handle mail.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + recipient));
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, body);
        AppInfo.startActivityForResult(activity, intent, requestCode);
    }

    public static void openFeedbackPage() {
        Context context = GameApp.appContext;
        // Both feedback mails use request code 2001, so AppActivity cannot tell them apart.
        sendEmailIntent(context.getString(R.string.feedback_email),
                context.getString(R.string.feedback_subject), "", 2001);
    }

    /**
     * The feedback mail with the device and app lines filled in, for a player who wants help.
     */
    public static void openFeedbackPageWithLog() {
        Context context = GameApp.appContext;
        // The blank lines and the dashes keep the device lines below what the player writes.
        String log = "\n\n---\nmodel=" + Build.MODEL + "\nos=" + Build.VERSION.SDK_INT
                + "\nversion=" + DeviceInfo.getVersionName(context)
                + "\nuuid=" + DeviceInfo.getUuid(context)
                + "\nnetwork=" + ConnectionUtil.getNetworkType(context) + "\n";
        sendEmailIntent(context.getString(R.string.feedback_email),
                context.getString(R.string.feedback_subject), log, 2001);
    }

    /**
     * The CD cover the player picked on the share screen (what the engine asks for as the CD
     * background path).
     */
    public static String getCdCoverPath() {
        // This file is in the app's private files directory, not the external piano2 folder read
        // by getShareImagePath. The path is returned even when the file does not exist.
        return GameApp.appContext.getFileStreamPath("share_CD_bg.jpg").getAbsolutePath();
    }

    /**
     * The rank of the last result (stars below 4, crowns from 4), from the engine.
     */
    public static int getRankCount() {
        // Same engine value as getStar.
        return NativeUtil.getScoreLevel();
    }

    public static int getStar() {
        return NativeUtil.getScoreLevel();
    }

    public static int getShareIconDefault() {
        return R.drawable.share_icon_default;
    }

    public static int getScreenshotIconRes() {
        return R.drawable.share_icon_screenshot;
    }

    /**
     * The cropped cover waiting to be uploaded for a share, or "" when there is none.
     */
    public static String getShareImagePath() {
        File file = new File(Environment.getExternalStorageDirectory(), "piano2/share_CD_bg.jpg");
        // An empty file counts as no image.
        return file.exists() && file.length() > 0 ? file.getAbsolutePath() : "";
    }

    public static boolean deleteFile(File file) {
        // False for null, and also when the delete fails.
        return file != null && file.delete();
    }
}
