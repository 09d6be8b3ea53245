package com.ixvotec.tile2.start;

import com.ixvotec.testing.PlayedProcess;
import com.ixvotec.tile2.GameApp;

import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;

/**
 * What a run needs from Robolectric: the engine's native side (Engine), the process the run plays
 * (RunProcess, PlayedProcess), the app's packages instrumented (so GameApp's System.loadLibrary
 * is a no-op and all app code reads the run's clock, which AppRun sets to now), real drawing for
 * the screens, and the app created only when the run starts it.
 * A test that needs a fresh process names one more package of its own in instrumentedPackages,
 * which gives it its own sandbox, so no static state of an earlier run is left.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = GameApp.class, instrumentedPackages = {"com.ixvotec", "com.drarivik"},
        shadows = {Engine.class, RunProcess.Name.class, PlayedProcess.ShadowMsgBoxDeviceInfo.class,
                RunProcess.Checker.class, RunProcess.MessageBoxCheck.class})
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
public abstract class RunConfig {
}
