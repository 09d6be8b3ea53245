package com.ixvotec.game.messagebox.model;

import android.content.Context;
import android.os.Parcel;
import android.text.TextUtils;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

class MessageCondition$DailyShowCondition extends MessageCondition{
    public static final int TYPE_SHOW_DAILY = 3;
    private int startHour;
    private int startMinute;
    private int endHour;
    private int endMinute;
    private long sinceMillis;
    private static final String START_TIME_KEY = "start_time";
    private static final String END_TIME_KEY = "end_time";

    public MessageCondition$DailyShowCondition(long sinceMillis, int startHour, int startMinute, int endHour, int endMinute){
        this.sinceMillis = sinceMillis;
        this.startHour = startHour;
        this.startMinute = startMinute;
        this.endHour = endHour;
        this.endMinute = endMinute;
    }

    /**
     * Missing or malformed times stay 0, so an absent "start_time" means 00:00. For example,
     * "9:30" gives 9 and 30, and "9" gives 9 and 0.
     */
    public static MessageCondition$DailyShowCondition parseJson(long sinceMilllis, JSONObject jsonObject) {
        String startTime = jsonObject.optString(START_TIME_KEY);
        String endTime = jsonObject.optString(END_TIME_KEY);
        int[] start = new int[2];
        int[] end = new int[2];
        parseTime(startTime, start);
        parseTime(endTime, end);
        return new MessageCondition$DailyShowCondition(sinceMilllis, start[0], start[1], end[0], end[1]);
    }

    /**
     * Fills result from the colon-separated parts, up to result.length of them. Extra parts are
     * ignored, and a part that is not a number keeps its previous value, which is 0 here.
     */
    private static void parseTime(String time, int[] result) {
        if (TextUtils.isEmpty(time)) {
            return;
        }
        String[] split = null;
        try {
            split = time.split(":");
        } catch (Exception e) {
            return;
        }
        if (split == null || split.length < 1) {
            return;
        }
        int len = split.length;
        int resultLength = result.length;
        for (int i = 0; i < len; i++) {
            String s = split[i];
            if (i < resultLength) {
                try {
                    result[i] = Integer.parseInt(s);
                } catch (NumberFormatException ignored) {
                }
            }
        }
    }


    /**
     * Builds today's start and end times on the current date and checks that now lies between
     * them, inclusive. Seconds and milliseconds are carried over from now rather than zeroed. A
     * window whose end is earlier than its start, such as 22:00 to 02:00, never matches. It also
     * requires that sinceMillis is already in the past.
     */
    @Override
    public boolean isSatisfied(Context context) {
        Calendar curTime = Calendar.getInstance();
        curTime.setTimeInMillis(System.currentTimeMillis());

        Calendar startTime = Calendar.getInstance();
        startTime.setTimeInMillis(System.currentTimeMillis());
        startTime.set(Calendar.HOUR_OF_DAY, startHour);
        startTime.set(Calendar.MINUTE, startMinute);

        Calendar endTime = Calendar.getInstance();
        endTime.setTimeInMillis(System.currentTimeMillis());
        endTime.set(Calendar.HOUR_OF_DAY, endHour);
        endTime.set(Calendar.MINUTE, endMinute);
        long curMilli = curTime.getTimeInMillis();
        long startMilli = startTime.getTimeInMillis();
        long endMilli = endTime.getTimeInMillis();
        return (curMilli >= startMilli && curMilli <= endMilli) && (System.currentTimeMillis() - sinceMillis > 0);
    }

    /**
     * Times are written without zero padding, for example "9:5", which parseTime reads back as 9
     * and 5. sinceMillis is not written to JSON, because fromJson takes it from the message.
     */
    @Override
    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", "show_daily");
            jsonObject.put(START_TIME_KEY, startHour + ":" + startMinute);
            jsonObject.put(END_TIME_KEY, endHour + ":" + endMinute);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The field order here must match readFromParcel: the type tag, the four ints, and then
     * sinceMillis.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(TYPE_SHOW_DAILY);
        dest.writeInt(startHour);
        dest.writeInt(startMinute);
        dest.writeInt(endHour);
        dest.writeInt(endMinute);
        dest.writeLong(sinceMillis);
    }

    public static MessageCondition$DailyShowCondition readFromParcel(Parcel source) {
        int startHour = source.readInt();
        int startMinute = source.readInt();
        int endHour = source.readInt();
        int endMinute = source.readInt();
        long since = source.readLong();
        return new MessageCondition$DailyShowCondition(since, startHour, startMinute, endHour, endMinute);
    }
}
