/*
 * Decides once per process whether the code runs in the service process. It checks whether the
 * current process name contains a marker, which is taken from the manifest meta-data key
 * SERVICE_PROCESS_NAME or else defaults to ":service". init must run before isServiceProcess,
 * isUIProcess or checkServiceProcess; until then these see false and treat the process as the UI
 * process.
 */
package com.ixvotec.game.messagebox.system;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

public class RuntimeCheck {

    private static boolean sInited = false;
    private static boolean sIsServiceProcess = false;
    private static String sServiceProcessName = ":service";
    private static final String SERVICE_PROCESS_NAME = "SERVICE_PROCESS_NAME";

    public static void setServiceProcessName(final String name){
        if(!TextUtils.isEmpty(name)){
            sServiceProcessName = name;
        }
    }

    public static boolean isServiceProcess() {
        return sIsServiceProcess;
    }

    public static boolean isUIProcess() {
        return !isServiceProcess();
    }

    public static void checkServiceProcess() {
        if (!isServiceProcess()) {
            throw new RuntimeException("Must run in Service Process");
        }
    }

    public static void init(Context ctx) {
        if (sInited) {
            return;
        }

        PackageManager pm = ctx.getPackageManager();
        ApplicationInfo info = null;
        try {
            info = pm.getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
        }

        Bundle meta = info.metaData;

        if(meta != null){
            String name = meta.getString(SERVICE_PROCESS_NAME);
            if(!TextUtils.isEmpty(name)){
                sServiceProcessName = name;
            }
        }
        // A null name returns before sInited is set, so a later init call tries again.
        final String procName = DeviceInfo.getCurrentProcessName();
        if (procName == null) {
            return;
        }

        // The check uses contains rather than equals: with the marker ":service", a process named
        // "pkg:service" matches, and so would any name that holds that text.
        if (procName.contains(sServiceProcessName)) {
            sIsServiceProcess = true;
        } else {
            sIsServiceProcess = false;
        }

        sInited = true;
    }
}
