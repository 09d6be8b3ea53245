/*
 * Models the conditions that decide whether a message may be shown; each kind checks itself
 * against the device and converts to and from JSON and an Android Parcel. JSON carries a string
 * "type" that fromJson maps to a subclass. A Parcel instead carries an int tag that each
 * writeToParcel writes first; CREATOR reads the tag back to choose the subclass's readFromParcel,
 * which then reads the remaining fields in the order they were written. Only the daily-window kind
 * depends on the owning message, taking its handle time when parsed from JSON.
 */
package com.ixvotec.game.messagebox.model;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息条件
 */
public abstract class MessageCondition implements Parcelable {
    /**
     * This key holds one of the three string names below in JSON; it is separate from the int tags
     * 1, 2 and 3 used in a Parcel.
     */
    private static final String TYPE_KEY = "type";

    private static final String PKG_INSTALLED_TYPE = "pkg_installed";
    private static final String PKG_NOT_INSTALLED_TYPE = "pkg_not_installed";
    private static final String SHOW_DAILY_TYPE = "show_daily";

    public abstract boolean isSatisfied(Context context);

    public abstract JSONObject toJson();

    public static final Parcelable.Creator<MessageCondition> CREATOR = new Parcelable.Creator<MessageCondition>() {
        @Override
        public MessageCondition createFromParcel(Parcel source) {
            return readFromParcel(source);
        }

        @Override
        public MessageCondition[] newArray(int size) {
            return createArray(size);
        }

        public MessageCondition readFromParcel(Parcel source) {
            // The tag is consumed here, so each subclass readFromParcel starts at its first field;
            // any field order other than the matching writeToParcel misreads the rest of the
            // parcel.
            int type = source.readInt();
            MessageCondition condition = null;
            switch (type) {
                case PackageInstalledCondition.TYPE_PKG_INSTALLED:
                    condition = PackageInstalledCondition.readFromParcel(source);
                    break;
                case PackageNotInstalledCondition.TYPE_PKG_NOT_INSTALLED:
                    condition = PackageNotInstalledCondition.readFromParcel(source);
                    break;
                case DailyShowCondition.TYPE_SHOW_DAILY:
                    condition = DailyShowCondition.readFromParcel(source);
                    break;
            }
            // Any tag other than 1, 2 or 3 leaves condition null and ends in this exception rather
            // than a null result.
            if (condition == null) {
                throw new IllegalArgumentException("Unknown Condition type: " + type);
            }
            return condition;
        }

        public MessageCondition[] createArray(int size)
        {
            return new MessageCondition[size];
        }
    };


    /**
     * Returns null when "type" is missing, empty or not one of the three known strings, so callers
     * must expect null. Only show_daily reads message, using its handle time as the instant the
     * window starts counting from.
     */
    public static MessageCondition fromJson(Message message, JSONObject jsonObject) {
        String type = jsonObject.optString(TYPE_KEY);
        MessageCondition condition = null;
        if (!TextUtils.isEmpty(type)) {
            if (TextUtils.equals(type, PKG_INSTALLED_TYPE)) {
                condition = PackageInstalledCondition.parseJson(jsonObject);
            } else if (TextUtils.equals(type, PKG_NOT_INSTALLED_TYPE)) {
                condition = PackageNotInstalledCondition.parseJson(jsonObject);
            } else if (TextUtils.equals(type, SHOW_DAILY_TYPE)) {
                condition = DailyShowCondition.parseJson(message.getHandleTime(), jsonObject);
            }
        }
        return condition;
    }

    static class DailyShowCondition extends MessageCondition {
        public static final int TYPE_SHOW_DAILY = 3;
        private int startHour;
        private int startMinute;
        private int endHour;
        private int endMinute;
        /**
         * Set from the message's handle time on JSON parsing and carried through the Parcel, but
         * toJson does not write it.
         */
        private long sinceMillis;
        private static final String START_TIME_KEY = "start_time";
        private static final String END_TIME_KEY = "end_time";

        public DailyShowCondition(long sinceMillis, int startHour, int startMinute, int endHour, int endMinute){
            this.sinceMillis = sinceMillis;
            this.startHour = startHour;
            this.startMinute = startMinute;
            this.endHour = endHour;
            this.endMinute = endMinute;
        }

        /**
         * A missing or malformed time leaves its parts at 0, so an absent start_time or end_time
         * counts as 0:00.
         */
        public static DailyShowCondition parseJson(long sinceMillis, JSONObject jsonObject) {
            String startTime = jsonObject.optString(START_TIME_KEY);
            String endTime = jsonObject.optString(END_TIME_KEY);
            int[] start = new int[2];
            int[] end = new int[2];
            parseTime(startTime, start);
            parseTime(endTime, end);
            return new DailyShowCondition(sinceMillis, start[0], start[1], end[0], end[1]);
        }

        /**
         * Fills result in place from an "hour:minute" string. For example, "9:30" gives [9, 30].
         * "18" gives [18, 0], leaving the minute untouched. "ab:15" gives [0, 15], because the
         * failed part is skipped. "9:30:45" gives [9, 30], because parts past the array length are
         * ignored. Values are not range-checked; Calendar, which is lenient by default, later
         * rolls values such as 25 over into the next day.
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


        @Override
        public boolean isSatisfied(Context context) {
            // Each Calendar starts at the current instant, and only hour and minute are then
            // changed. Start and end therefore lie on today's date and keep the current seconds
            // and milliseconds. A window of 9:00 to 17:30 matches at 12:15. A window whose end is
            // before its start, such as 22:00 to 2:00, never matches.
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
            // Both bounds are inclusive. The clock must also be strictly past sinceMillis, so a
            // handle time in the future keeps the condition false even inside the window.
            return (curMilli >= startMilli && curMilli <= endMilli) && (System.currentTimeMillis() - sinceMillis > 0);
        }

        @Override
        public JSONObject toJson() {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put(TYPE_KEY, SHOW_DAILY_TYPE);
                // Minutes are written without zero padding, so 9:05 becomes "9:5", which parseTime
                // reads back as [9, 5]. The pair round-trips, but sinceMillis must come from the
                // message again on the next fromJson.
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

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // CREATOR reads this tag. readFromParcel then reads the five fields that follow in
            // exactly this order: four ints, then the long.
            dest.writeInt(TYPE_SHOW_DAILY);
            dest.writeInt(startHour);
            dest.writeInt(startMinute);
            dest.writeInt(endHour);
            dest.writeInt(endMinute);
            dest.writeLong(sinceMillis);
        }

        public static DailyShowCondition readFromParcel(Parcel source) {
            int startHour = source.readInt();
            int startMinute = source.readInt();
            int endHour = source.readInt();
            int endMinute = source.readInt();
            long since = source.readLong();
            return new DailyShowCondition(since, startHour, startMinute, endHour, endMinute);
        }
    }

    /**
     * 检查是否安装了某些APP；其中有一个安装了，则条件节满足
     */
    static class PackageInstalledCondition extends MessageCondition {
        public static final int TYPE_PKG_INSTALLED = 1;
        private List<String> packageNames;
        private static final String PKGS_KEY = "pkgs";


        /**
         * The list is copied, so later changes to the caller's list do not reach the condition. A
         * null argument makes the ArrayList constructor throw a NullPointerException.
         */
        public PackageInstalledCondition(List<String> packageNames) {
            this.packageNames = new ArrayList<String>(packageNames);
        }


        @Override
        public boolean isSatisfied(Context context) {
            // The first package that getPackageInfo finds ends the loop with true; packages it
            // cannot find are skipped. An empty list gives false, so a pkg_installed condition
            // without pkgs is never met.
            boolean hasInstalled = false;
            PackageManager pm = context.getPackageManager();
            if (packageNames != null && packageNames.size() > 0) {
                for (String aPackage : packageNames) {
                    try {
                        pm.getPackageInfo(aPackage, 0);
                        hasInstalled = true;
                        break;
                    } catch (PackageManager.NameNotFoundException ignored) {
                    }
                }
            }
            return hasInstalled;
        }

        public static PackageInstalledCondition parseJson(JSONObject jsonObject) {
            // A missing or non-array "pkgs" value yields an empty list. Each element is taken with
            // optString, so non-string entries become their string form.
            JSONArray jsonArray = jsonObject.optJSONArray(PKGS_KEY);
            List<String> packageNames = new ArrayList<String>();
            if (jsonArray != null && jsonArray.length() > 0) {
                int length = jsonArray.length();
                for (int i = 0; i < length; i++) {
                    String pkg = jsonArray.optString(i);
                    packageNames.add(pkg);
                }
            }
            return new PackageInstalledCondition(packageNames);
        }

        public static PackageInstalledCondition readFromParcel(Parcel source) {
            List<String> packages = new ArrayList<String>();
            source.readStringList(packages);
            return new PackageInstalledCondition(packages);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * The type tag goes first so that 1 can pick readFromParcel. The string list
         * must follow directly.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(TYPE_PKG_INSTALLED);
            dest.writeStringList(packageNames);
        }

        @Override
        public JSONObject toJson() {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put(TYPE_KEY, PKG_INSTALLED_TYPE);
                // The "pkgs" key is omitted for an empty list. parseJson then rebuilds an empty
                // list, so the empty case round-trips.
                if (packageNames != null && packageNames.size() > 0) {
                    JSONArray jsonArray = new JSONArray();
                    for (String p : packageNames) {
                        jsonArray.put(p);
                    }
                    jsonObject.put(PKGS_KEY, jsonArray);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return jsonObject;
        }
    }

    /**
     * 检查是否安装了某些APP；所有都不装，则条件节满足
     */
    static class PackageNotInstalledCondition extends MessageCondition {
        public static final int TYPE_PKG_NOT_INSTALLED = 2;
        private List<String> packageNames;
        private static final String PKGS_KEY = "pkgs";

        public PackageNotInstalledCondition(List<String> packageNames) {
            this.packageNames = new ArrayList<String>(packageNames);
        }

        @Override
        public boolean isSatisfied(Context context) {
            // Any package that is found makes the result false at once. An empty list, or one
            // where no package is found, gives true, the opposite default of
            // PackageInstalledCondition.
            PackageManager pm = context.getPackageManager();
            if (packageNames != null && packageNames.size() > 0) {
                for (String pkg : packageNames) {
                    try {
                        PackageInfo info = pm.getPackageInfo(pkg, 0);
                        if (info != null) {
                            return false;
                        }
                    } catch (PackageManager.NameNotFoundException ignored) {
                    }
                }
            }
            return true;
        }

        /**
         * Parsing matches PackageInstalledCondition.parseJson, so a missing "pkgs" yields a
         * condition that is always satisfied.
         */
        public static PackageNotInstalledCondition parseJson(JSONObject jsonObject) {
            JSONArray jsonArray = jsonObject.optJSONArray(PKGS_KEY);
            List<String> packageNames = new ArrayList<String>();
            if (jsonArray != null && jsonArray.length() > 0) {
                int length = jsonArray.length();
                for (int i = 0; i < length; i++) {
                    String pkg = jsonArray.optString(i);
                    packageNames.add(pkg);
                }
            }
            return new PackageNotInstalledCondition(packageNames);
        }

        public static PackageNotInstalledCondition readFromParcel(Parcel source) {
            List<String> packages = new ArrayList<String>();
            source.readStringList(packages);
            return new PackageNotInstalledCondition(packages);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * The type tag goes first so that 2 can pick readFromParcel. The string list
         * must follow directly.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(TYPE_PKG_NOT_INSTALLED);
            dest.writeStringList(packageNames);
        }

        @Override
        public JSONObject toJson() {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put(TYPE_KEY, PKG_NOT_INSTALLED_TYPE);
                if (packageNames != null && packageNames.size() > 0) {
                    JSONArray jsonArray = new JSONArray();
                    for (String p : packageNames) {
                        jsonArray.put(p);
                    }
                    jsonObject.put(PKGS_KEY, jsonArray);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return jsonObject;
        }

    }
}
