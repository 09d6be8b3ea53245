/*
 * Handles every broadcast it receives, whatever its action or extras, by asking SectionNotifier to
 * post the cloud-configured notification.
 */
package com.ixvotec.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class NotificationReceiver extends BroadcastReceiver {
    public NotificationReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        SectionNotifier.show(context);
    }
}
