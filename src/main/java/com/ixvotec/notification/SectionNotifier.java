/*
 * Posts a one-off status-bar notification described by a JSON object stored in the cloud config
 * section "section_notification" under function type 2. show parses the version, title,
 * description and optional UTC start and end times, then skips any version already recorded in
 * preferences and any time outside the window. postNotification builds and posts the notification,
 * which opens AppActivity. It then saves the version under the same preference key that show
 * reads, so each version is posted at most once, and reports it through ReportSender.
 */
package com.ixvotec.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.ixvotec.cloud.CloudConfig;
import com.ixvotec.tile2.ui.AppActivity;
import com.ixvotec.tiles2mod.R;
import com.ixvotec.util.PrefsUtil;
import com.ixvotec.util.report.sender.ReportSender;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONObject;

public class SectionNotifier {
	
	/**
	 * The counter starts at 5000, so notificationId is fixed at 5001 when the class loads; every
	 * post reuses it, and a newer notification replaces one still on screen.
	 */
	private static int idCounter = 5000;
	private static final int notificationId = ++idCounter;
	
	public static void show(Context ctx) {
		if (ctx == null) {
			return;
		}
		
		// Start and end strings must match this slash-separated UTC pattern. If a string fails to
		// parse, the exception is caught and that bound stays 0, which means unbounded.
		DateFormat format = new SimpleDateFormat("yyyy-MM-dd/HH:mm:ss");
	    format.setTimeZone(TimeZone.getTimeZone("UTC"));
		String notificationJson = CloudConfig.getInstance().getString(2, "section_notification");
		if (!TextUtils.isEmpty(notificationJson)) {
			try {
				JSONObject json = new JSONObject(notificationJson);
				String version = "";
				if (json.has("version") && !json.isNull("version")) {
					version = json.getString("version");
				}
				
				String lastVersion = PrefsUtil.getStringWithDefault("key_notification_show_version", "");
				// A missing version becomes "", which equals the default before anything has been
				// stored, so a config without a version is not shown.
				if (!version.equals(lastVersion)) {
					String title = "";
					if (json.has("title") && !json.isNull("title")) {
						title = json.getString("title");
					}
					
					String des = "";
					if (json.has("des") && !json.isNull("des")) {
						des = json.getString("des");
					}
					
					long startTime = 0;
					if (json.has("starttime") && !json.isNull("starttime")) {
						try {
							Date date = format.parse(json.getString("starttime"));
							startTime = date.getTime();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					
					long endTime = 0;
					if (json.has("endtime") && !json.isNull("endtime")) {
						try {
							Date date = format.parse(json.getString("endtime"));
							endTime = date.getTime();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					
					// only show inside the configured start/end window (0 means unbounded)
					long now = System.currentTimeMillis();
					// With startTime 0 and endTime in the past, the second test returns early.
					// With both bounds 0, the notification is always allowed.
					if ((startTime > 0 && now < startTime) || (endTime > 0 && now > endTime)) {
						return;
					}
					
					postNotification(ctx, title, des, version);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	private static void postNotification(Context ctx, String title, String des, String version) {
		Intent intent = new Intent(ctx, AppActivity.class);
		intent.putExtra("notification", true);
		intent.putExtra("notification_version", TextUtils.isEmpty(version) ? "" : version);
		// FLAG_CANCEL_CURRENT with request code 1 replaces any earlier pending intent, so a tap
		// delivers the latest version extra.
		PendingIntent pIntent = PendingIntent.getActivity(ctx, 1, intent, PendingIntent.FLAG_CANCEL_CURRENT); 

		NotificationCompat.Builder builder = new NotificationCompat.Builder(ctx)
	    											.setSmallIcon(R.drawable.app_logo)
	    											.setContentTitle(TextUtils.isEmpty(title) ? "" : title)
	    											.setContentText(TextUtils.isEmpty(des) ? "" : des);
		Notification notification = builder.getNotification();
		// Auto-cancel removes the notification once it is tapped.
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.contentIntent = pIntent;
		
		NotificationManager nm = (NotificationManager)ctx.getSystemService(Context.NOTIFICATION_SERVICE);
		nm.notify(notificationId, notification);
		
		// The version is saved only after notify succeeds, so a later broadcast with the same
		// config does nothing.
		PrefsUtil.saveString("key_notification_show_version", TextUtils.isEmpty(version) ? "" : version);
		
		// Sends the posted version with the constant 200.
		new ReportSender().report(version, 200);
	}
}
