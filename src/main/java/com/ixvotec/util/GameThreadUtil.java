package com.ixvotec.util;

import org.cocos2dx.lib.Cocos2dxHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs work on the game's own thread (the engine's GL thread). Work given to post waits until the
 * game screen next updates (AppActivity posts update on every resume) or the message box's gift
 * tips reload the messages, so rewards granted while another screen covers the game reach the
 * engine once the game is back. The callback set by the game screen is run after each update.
 */
public class GameThreadUtil {
    /**
     * Guarded by its own lock, since post may be called from any thread while update drains the
     * list.
     */
    private static final List<UiCallback> pending = new ArrayList<UiCallback>();
    private static UiCallback callback;

    public static void setCallback(UiCallback cb) {
        callback = cb;
    }

    public static void runOnGameThread(final UiCallback cb) {
        // Null is ignored, so update can pass the screen callback even when none is set.
        if (cb == null) {
            return;
        }
        Cocos2dxHelper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                cb.onCallback();
            }
        });
    }

    public static void post(UiCallback cb) {
        synchronized (pending) {
            pending.add(cb);
        }
    }

    /**
     * Runs everything posted so far, in order, then the screen's callback.
     */
    public static void update() {
        List<UiCallback> work;
        // Copy and clear under the lock, then queue outside it. Work posted during this call waits
        // for the next update.
        synchronized (pending) {
            work = new ArrayList<UiCallback>(pending);
            pending.clear();
        }
        for (UiCallback cb : work) {
            runOnGameThread(cb);
        }
        // Queued after the posted work. Once release has run, only the posted work is queued.
        runOnGameThread(callback);
    }

    public static void reloadSdkMessages() {
        update();
    }

    public static void release() {
        callback = null;
    }
}
