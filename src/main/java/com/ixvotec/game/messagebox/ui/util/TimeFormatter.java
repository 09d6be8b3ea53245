/*
 * Turns a message timestamp into a label based on how long ago it was. From one week on it is a
 * GMT date and time; otherwise it is whole days, hours or minutes from plural resources, or a
 * fixed string under five minutes.
 */
package com.ixvotec.game.messagebox.ui.util;

import android.content.Context;

import com.ixvotec.game.messagebox.R;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

public class TimeFormatter {

	private static long MILLIS_PER_DAY = 24 * 60 * 60 * 1000;
	private static long MILLIS_PER_HOUR = 60 * 60 * 1000;
	private static long MILLIS_PER_MINUTE = 60 * 1000;
	private static long MILLIS_PER_WEEK = 7 * MILLIS_PER_DAY;

	public static String formatMessageTime(long millis, Context context) {
		String desc = null;
		// A future timestamp gives a negative value and falls through to the under-five-minutes
		// string.
		long elapsedMillis = System.currentTimeMillis() - millis;
		if (elapsedMillis >= MILLIS_PER_WEEK) {
			SimpleDateFormat sdf = new SimpleDateFormat("yy-MM-dd HH:mm");
			// Formatted in GMT rather than the device time zone, so the clock time shown is UTC.
			sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
			desc = sdf.format(millis);
		} else if (elapsedMillis >= MILLIS_PER_DAY) {
			// Whole units are rounded down: 3.5 days gives 3 days, and 90 minutes gives 1 hour.
			int days = (int)(elapsedMillis / MILLIS_PER_DAY);
			desc = context.getResources().getQuantityString(R.plurals.message_tag_time_desc_6_day, days, days);
		} else if (elapsedMillis >= MILLIS_PER_HOUR) {
			int hours = (int)(elapsedMillis / MILLIS_PER_HOUR);
			desc = context.getResources().getQuantityString(R.plurals.message_tag_time_desc_1_day, hours, hours);
		} else if (elapsedMillis >= 5 * MILLIS_PER_MINUTE) {
			int mins = (int)(elapsedMillis / MILLIS_PER_MINUTE);
			desc = context.getResources().getQuantityString(R.plurals.message_tag_time_desc_1_hour, mins, mins);
		} else {
			desc = context.getString(R.string.message_tag_time_desc_5_min);
		}

		return desc;
	}
}
