// Stand-in for the engine's Java helper (the engine is not rebuilt). runOnGLThread runs each
// task, in order, on one thread that stands for the engine's GL thread; the cloud config getter
// is kept for the engine to read.
package org.cocos2dx.lib;

import android.app.Activity;
import android.app.Service;
import android.content.Context;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Cocos2dxHelper {
    private static final ExecutorService glThread = Executors.newSingleThreadExecutor(
            r -> new Thread(r, "GLThread"));
    private static Context context;
    private static ICloudConfigGetter cloudConfigGetter;

    /**
     * This only keeps the context, while Cocos2d-x's init also sets up assets, sound and music.
     */
    public static void init(Activity activity) {
        context = activity;
    }

    public static void initByService(Service service) {
        context = service;
    }

    public static Context getContext() {
        return context;
    }

    public static void runOnGLThread(Runnable runnable) {
        glThread.execute(runnable);
    }

    /** Plays a sound effect from the assets; the stand-in has no mixer and answers a stream id. */
    public static int playEffect(String path, boolean loop, float pitch, float pan, float gain) {
        return path == null ? 0 : 1;
    }

    public static void setCloudConfigGetter(ICloudConfigGetter getter) {
        cloudConfigGetter = getter;
    }

    public static ICloudConfigGetter getCloudConfigGetter() {
        return cloudConfigGetter;
    }
}
