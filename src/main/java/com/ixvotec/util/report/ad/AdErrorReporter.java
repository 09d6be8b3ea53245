package com.ixvotec.util.report.ad;

import com.ixvotec.util.NativeUtil;
import com.ixvotec.util.report.ReportEvent;

/**
 * Sends the "whitetile2_aderror" row: which ad network failed, its error code and text.
 */
public class AdErrorReporter {

    public void report(final int network, final int code, final String error) {
        // The instance initializer fills the fields when the event is built. A new event per call
        // keeps rows from mixing.
        ReportEvent event = new ReportEvent("whitetile2_aderror") {
            {
                putInt("network", network);
                putInt("code", code);
                putString("error", error);
            }
        };
        NativeUtil.reportData(event.getEventName(), event.toQueryString(), false);
    }
}
