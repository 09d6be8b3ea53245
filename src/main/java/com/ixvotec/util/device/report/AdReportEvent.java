package com.ixvotec.util.device.report;

import com.ixvotec.util.NativeUtil;
import com.ixvotec.util.report.ReportEvent;

/**
 * The "whitetile2_ad" row: an ad shown for a game task and how it ended (3 completed, 4 closed
 * early, 5 could not show).
 */
public class AdReportEvent extends ReportEvent {
    public AdReportEvent() {
        super("whitetile2_ad");
    }

    /**
     * All four fields are bytes, so each value must lie between -128 and 127.
     */
    public void report(byte taskId, byte action, byte adType, byte taskGroup) {
        putByte("taskid", taskId);
        putByte("action", action);
        putByte("adtype", adType);
        putByte("taskgroup", taskGroup);
        NativeUtil.reportData(getEventName(), toQueryString(), false);
    }
}
