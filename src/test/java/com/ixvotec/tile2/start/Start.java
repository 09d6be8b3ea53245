package com.ixvotec.tile2.start;

import org.junit.Test;

/**
 * The README's start command: mvn -B -q test -Dtest=Start [-Dprocess=:service]
 * [-Dconfig=FILE] [-Dsteps='NativeUtil calls; ...'] [-Dengine.NAME=ANSWER].
 */
public class Start extends RunConfig {
    @Test
    public void run() throws Exception {
        AppRun run = AppRun.start(System.getProperty("process", ""), null);
        try {
            run.steps(System.getProperty("steps", ""));
        } finally {
            // In finally, so a failing step still stops the run.
            run.stop();
        }
    }
}
