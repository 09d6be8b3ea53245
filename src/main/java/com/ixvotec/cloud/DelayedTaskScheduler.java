/*
 * Keeps cloud config fresh in the service process: it refreshes once on start and then again each
 * time an AlarmManager broadcast arrives. The constructor registers DelayTaskReceiver for that
 * action. Each time the alarm fires, the receiver refreshes and calls scheduleAlarm again, which
 * forms a chain of single alarms.
 */
package com.ixvotec.cloud;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.ixvotec.util.report.cloud.CloudConfigReporter;
import com.ixvotec.util.thread.BackgroundThread;
import com.drarivik.cloudconfig.deepcloudconfig.DeepCloudConfig;

public class DelayedTaskScheduler {
    private Context context;
    private static DelayedTaskScheduler instance;

    private DelayTaskReceiver receiver;
    private AlarmManager alarmManager;
    private PendingIntent pendingIntent;

    public static DelayedTaskScheduler getInstance (Context context) {

        if (instance == null) {
            // 处理多线程竞争产生多个实例的情况
            synchronized (DelayedTaskScheduler.class) {
                if (instance == null) {
                    instance = new DelayedTaskScheduler(context);
                }
            }
        }

        return instance;
    }

    private DelayedTaskScheduler(Context context){
        this.context = context;
        initialize();
    }

    public void start() {

        refreshCloudConfig();
        scheduleAlarm();
    }

    final void scheduleAlarm() {
        Intent intent = new Intent();
        intent.setAction("tiles2_cloudconfig_delay_task_action");
        intent.setPackage(context.getPackageName());
        // The action, package and request code 0 are the same on every call, so this is the same
        // PendingIntent each time, and cancelling it first leaves at most one alarm pending;
        // 21600000 ms is 6 × 3,600,000.
        pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        alarmManager.cancel(pendingIntent);
        alarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + 21600000L, pendingIntent); //延迟6个小时刷新
    }

    private void initialize() {
        if (receiver == null) {
            receiver = new DelayTaskReceiver(this);
            IntentFilter filter = new IntentFilter();
            filter.addAction("tiles2_cloudconfig_delay_task_action");
            context.registerReceiver(receiver, filter);
        }

        if (alarmManager == null) {
            alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        }

    }

    final void refreshCloudConfig() {
        // Runs off the calling thread; the version it reports is the one held before this refresh
        // completes.
        BackgroundThread.post(new Runnable() {
            @Override
            public void run() {

                new CloudConfigReporter().report(CloudConfig.getInstance().getVersion());

                DeepCloudConfig.getInstance().refresh();
            }
        });
    }
}
