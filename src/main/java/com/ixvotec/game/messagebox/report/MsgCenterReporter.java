/*
 * Builds one key=value&key=value line for a message-center event, stamped with the current time in
 * milliseconds, and passes it to the reporter held by MessageBoxManager without asking for an
 * immediate upload.
 */
package com.ixvotec.game.messagebox.report;

import android.util.Log;

import com.ixvotec.game.messagebox.MessageBoxManager;

public class MsgCenterReporter {
    public static void reportMessageEvent(
            int network,
            int area,
            int areaType,
            short msgId,
            String msgName,
            int showType,
            int action) {
        String property = "uptime=" + System.currentTimeMillis()//用户操作的时间的时间戳
                + "&network=" + network//网络类型
                + "&area=" + area //地区
                + "&area_type=" + areaType//地区类型
                + "&msg_id=" + msgId
                + "&msg_name=" + msgName
                + "&msg_show_type=" + showType
                + "&action=" + action;

        final KInfocReporter reporter = MessageBoxManager.getInstance().getKInfocReporter();
        // A null reporter means none was configured, so the event is neither sent nor logged.
        if (null != reporter){
            reporter.reportData("whitetile2_msgcenter", property,false);
            Log.d("KInfoc", "tablename:whitetile2_msgcenter = " + property);
        }

    }

}
