package com.ixvotec.game.messagebox.model;

import android.content.Context;
import android.os.Parcelable;
import android.text.TextUtils;

import org.json.JSONObject;

/**
 * 消息条件
 */
public abstract class MessageCondition implements Parcelable {
    private static final String TYPE_KEY = "type";

    private static final String PKG_INSTALLED_TYPE = "pkg_installed";
    private static final String PKG_NOT_INSTALLED_TYPE = "pkg_not_installed";
    private static final String SHOW_DAILY_TYPE = "show_daily";

    public abstract boolean isSatisfied(Context context);

    public abstract JSONObject toJson();

    public static final Parcelable.Creator<MessageCondition> CREATOR = new MessageCondition$1();


    /**
     * Maps the JSON "type" string to a condition subclass. Returns null when the type is missing,
     * empty or not one of the three known values, so callers must handle null. Daily conditions
     * take the message's handle time as their start point.
     */
    public static MessageCondition fromJson(Message message, JSONObject jsonObject) {
        String type = jsonObject.optString(TYPE_KEY);
        MessageCondition condition = null;
        if (!TextUtils.isEmpty(type)) {
            if (TextUtils.equals(type, PKG_INSTALLED_TYPE)) {
                condition = MessageCondition$PackageInstalledCondition.parseJson(jsonObject);
            } else if (TextUtils.equals(type, PKG_NOT_INSTALLED_TYPE)) {
                condition = MessageCondition$PackageNotInstalledCondition.parseJson(jsonObject);
            } else if (TextUtils.equals(type, SHOW_DAILY_TYPE)) {
                condition = MessageCondition$DailyShowCondition.parseJson(message.getHandleTime(), jsonObject);
            }
        }
        return condition;
    }
}
