package com.ixvotec.util.report.cloud;

import com.ixvotec.util.NativeUtil;
import com.ixvotec.util.report.ReportEvent;

/**
 * Sends the "whitetile2_cloudcfg" row with the cloud config version in use.
 */
public class CloudConfigReporter {

    public void report(final String version) {
        // A fresh event per call, filled in its initializer.
        ReportEvent event = new ReportEvent("whitetile2_cloudcfg") {
            {
                putString("version", version);
            }
        };
        NativeUtil.reportData(event.getEventName(), event.toQueryString(), false);
    }
}
