// Stand-in for Chartboost's logging levels (the stand-in logs nothing).
package com.chartboost.sdk.Libraries;

public class CBLogging {
    public enum Level {
        INTEGRATION
    }
}
