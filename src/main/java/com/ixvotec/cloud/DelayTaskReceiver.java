/*
 * Handles the alarm broadcast set by DelayedTaskScheduler. It ignores any other action, refreshes
 * the cloud config, then arms the next alarm, so the refresh keeps repeating.
 */
package com.ixvotec.cloud;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class DelayTaskReceiver extends BroadcastReceiver {
    final DelayedTaskScheduler scheduler;

    DelayTaskReceiver(DelayedTaskScheduler scheduler) {
        this.scheduler = scheduler;

    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !"tiles2_cloudconfig_delay_task_action".equals(intent.getAction())) {
            return;
        }

        scheduler.refreshCloudConfig();
        //设置下次刷新
        scheduler.scheduleAlarm();
    }
}
