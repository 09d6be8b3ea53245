package com.ixvotec.game.messagebox.util;

import java.util.Calendar;

public class TimeUtils {

    /**
     * A time stays valid for the rest of its day: true when it is set (positive) and falls on
     * today's local date, so a timed message handled today is handled until midnight.
     */
    public static boolean isTimeValid(long timeMillis) {
        if (timeMillis <= 0) {
            return false;
        }
        Calendar now = Calendar.getInstance();
        Calendar time = Calendar.getInstance();
        time.setTimeInMillis(timeMillis);
        // Compares year and day of year in the device's zone: a time at 23:59 yesterday gives
        // false, one at 00:01 today true, and one tomorrow false.
        return now.get(Calendar.YEAR) == time.get(Calendar.YEAR)
                && now.get(Calendar.DAY_OF_YEAR) == time.get(Calendar.DAY_OF_YEAR);
    }
}
