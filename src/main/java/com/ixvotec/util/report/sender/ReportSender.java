package com.ixvotec.util.report.sender;

import com.ixvotec.util.NativeUtil;
import com.ixvotec.util.report.ReportEvent;

/**
 * Sends the "whitetile2_notification" row: the notification's cloud version and what happened to
 * it (200 shown, 201 opened).
 */
public class ReportSender {

    public void report(final String version, final int action) {
        // A fresh event per call. action carries 200 or 201 as listed above.
        ReportEvent event = new ReportEvent("whitetile2_notification") {
            {
                putString("version", version);
                putInt("action", action);
            }
        };
        NativeUtil.reportData(event.getEventName(), event.toQueryString(), false);
    }
}
