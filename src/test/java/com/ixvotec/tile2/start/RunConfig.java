package com.ixvotec.tile2.start;

import com.ixvotec.tile2.GameApp;

import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;

/**
 * What a run needs from Robolectric: the engine's native side (Engine), the process the run plays
 * (RunProcess), GameApp's System.loadLibrary made a no-op (its package is
 * instrumented), real drawing for the screens, and the app created only when the run starts it.
 * A test that needs a fresh process names one more package of its own in instrumentedPackages,
 * which gives it its own sandbox, so no static state of an earlier run is left.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = GameApp.class, instrumentedPackages = {"com.ixvotec.tile2"},
        shadows = {Engine.class, RunProcess.Name.class, RunProcess.MessageBoxName.class,
                RunProcess.Checker.class, RunProcess.MessageBoxCheck.class})
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
public abstract class RunConfig {
}
