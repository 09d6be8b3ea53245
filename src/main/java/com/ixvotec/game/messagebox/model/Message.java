/*
 * Holds one message and converts it between three forms: a JSON object, a database row, and a
 * Parcel. The JSON constructor sets the receive time to the moment of parsing and parses the
 * expiry text. toContentValues writes a row that the Cursor constructor reads back, and
 * writeToParcel and the Parcel constructor must keep the same field order. Attachments and display
 * conditions are stored as JSON array text in the database and as Parcelable arrays in a Parcel.
 * isAvailable, hasRedDot and checkConditions decide from the fields whether and how the message
 * shows, and clearRedDot saves its change through MessageManager.
 */
package com.ixvotec.game.messagebox.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.ixvotec.game.messagebox.logic.MessageManager;
import com.ixvotec.game.messagebox.util.TimeUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息
 *
 */
public class Message implements Parcelable {
    /**
     * 普通消息
     */
    public static final int TYPE_NORMAL = 1;
    /**
     * 限时消息
     */
    public static final int TYPE_TIMED = 2;

    /**
     * 无红点
     */
    public static final int RED_DOT_TYPE_NONE = 1;

    /**
     * new标记红点
     */
    public static final int RED_DOT_TYPE_NEW = 2;

    /**
     * update标记红点
     */
    public static final int RED_DOT_TYPE_UPDATE = 3;

    /**
     * hot标记红点
     */
    public static final int RED_DOT_TYPE_HOT = 4;

    /**
     * 点击之后没有操作
     */
    public static final int ACTION_TYPE_NONE = 0;

    // 点击之后的操作类型
    public static final int ACTION_TYPE_1 = 1;

    public static final int ACTION_TYPE_2 = 2;

    public static final int ACTION_TYPE_3 = 3;

    public static final int ACTION_TYPE_4 = 4;

    public static final int ACTION_TYPE_5 = 5;

    // PopupWindow点击之后的操作
    public static final int POPUP_ACTION_NONE = 0;

    /**
     * Shares the value 1 with POPUP_ACTION_1, so a popupAction of 1 matches both constants in any
     * comparison.
     */
    public static final int POPUP_ACTION_OPEN = 1;

    public static final int POPUP_ACTION_1 = 1;

    public static final int POPUP_ACTION_2 = 2;

    /**
     * 附件激活条件
     */
    public static final String CONDITION_NONE = "none";
    public static final String VIDEO_COMPLETED = "video_complted";

    /**
     * Pattern shared by parseExpiredTime and formatTime. It has minute precision, and since no
     * zone is set on the formatters, it is read and written in the device's default time zone.
     */
    private static final String DATE_FORMAT = "yyyy-MM-dd_HH:mm";

    /**
     * 消息id
     */
    private long msgId;

    /**
     * 关联消息id
     */
    private long relatedMsgId;

    /**
     * 消息类型
     */
    private int msgType = TYPE_NORMAL;

    /**
     * 接收时间
     */
    private long rcvTime;

    /**
     * 过期时间
     */
    private long expiredTime;

    /**
     * 标题
     */
    private String title;

    /**
     * 消息副标题
     */
    private String subtitle;

    /**
     * 消息文案
     */
    private String description;

    /**
     * 消息按钮文案
     */
    private String buttonTxt;

    /**
     * 消息背景图
     */
    private String bgUrl;

    /**
     * PopupWindow背景图
     */
    private String popupBgUrl;

    /**
     * popup window 标题
     */
    private String popupTitle;

    /**
     * popup window 文案
     */
    private String popupDes;

    /**
     * popup window 按钮文案
     */
    private String popupButtonTxt;

    /**
     * 奖励提示
     */
    private String rewardTips;

    /**
     * 推荐游戏的包名
     */
    private String rmdPkg;

    /**
     * 推荐游戏的地址
     */
    private String rmdUrl;

    /**
     * 跳转到游戏详情页的地址
     */
    private String detailUrl;

    /**
     * 消息样式
     */
    private int style;

    /**
     * 红点类型
     */
    private int redDotType = RED_DOT_TYPE_NONE;

    /**
     * 点击后的操作
     */
    private int actionType = ACTION_TYPE_1;

    /**
     * PopupWindow点击之后的操作
     */
    private int popupAction = POPUP_ACTION_NONE;

    /**
     * 定时触发时间
     */
    private long handleTime = -1;

    /**
     * 自动发放标证
     */
    private int autoGift;

    /**
     * 附件激活条件
     * 视频看完:"video_complted"
     */
    private String attachmentCondition = CONDITION_NONE;

    /**
     * 附件
     */
    private Attachment[] attachments;

    /**
     * 展示在消息面板的条件
     */
    private MessageCondition[] conditions;

    /**
     * Reads one database row, the reverse of toContentValues. The cursor must already sit on a
     * row, and its projection must include every column named here. The attachment and condition
     * columns hold JSON array text, or nothing when the message had none, in which case the parse
     * helpers return null.
     */
    public Message(Cursor cursor) {
        msgId = cursor.getLong(cursor.getColumnIndex(MessageColumns.COLUMN_MSG_ID));
        relatedMsgId = cursor.getLong(cursor.getColumnIndex(MessageColumns.COLUMN_RELATED_MSG_ID));
        msgType = cursor.getInt(cursor.getColumnIndex(MessageColumns.COLUMN_MSG_TYPE));
        rcvTime = cursor.getLong(cursor.getColumnIndex(MessageColumns.COLUMN_RCV_TIME));
        expiredTime = cursor.getLong(cursor.getColumnIndex(MessageColumns.COLUMN_EXPIRED_TIME));
        title = cursor.getString(cursor.getColumnIndex(MessageColumns.COLUMN_TITLE));
        subtitle = cursor.getString(cursor.getColumnIndex(MessageColumns.COLUMN_SUBTITLE));
        description = cursor.getString(cursor.getColumnIndex(MessageColumns.COLUMN_DESCRIPTION));
        buttonTxt = cursor.getString(cursor.getColumnIndex(MessageColumns.COLUMN_BUTTON_TXT));
        bgUrl = cursor.getString(cursor.getColumnIndex(MessageColumns.COLUMN_BG_URL));
        popupBgUrl = cursor.getString(cursor.getColumnIndex(MessageColumns.COLUMN_POPUP_BG_URL));
        popupTitle = cursor.getString(cursor.getColumnIndex(MessageColumns.COLUMN_POPUP_TITLE));
        popupDes = cursor.getString(cursor.getColumnIndex(MessageColumns.COLUMN_POPUP_DES));
        popupButtonTxt = cursor.getString(cursor.getColumnIndex(MessageColumns.COLUMN_POPUP_BUTTON_TXT));
        rewardTips = cursor.getString(cursor.getColumnIndex(MessageColumns.COLUMN_REWARD_TIPS));
        rmdPkg = cursor.getString(cursor.getColumnIndex(MessageColumns.COLUMN_RMD_PKG));
        rmdUrl = cursor.getString(cursor.getColumnIndex(MessageColumns.COLUMN_RMD_URL));
        detailUrl = cursor.getString(cursor.getColumnIndex(MessageColumns.COLUMN_DETAIL_URL));
        style = cursor.getInt(cursor.getColumnIndex(MessageColumns.COLUMN_STYLE));
        redDotType = cursor.getInt(cursor.getColumnIndex(MessageColumns.COLUMN_RED_DOT_TYPE));
        actionType = cursor.getInt(cursor.getColumnIndex(MessageColumns.COLUMN_ACTION_TYPE));
        popupAction = cursor.getInt(cursor.getColumnIndex(MessageColumns.COLUMN_POPUP_ACTION));
        handleTime = cursor.getLong(cursor.getColumnIndex(MessageColumns.COLUMN_HANDLE_TIME));
        attachmentCondition = cursor.getString(cursor.getColumnIndex(MessageColumns.COLUMN_ATTACHMENT_CONDITION));
        attachments = parseAttachments(cursor.getString(cursor.getColumnIndex(MessageColumns.COLUMN_ATTACHMENTS)));
        conditions = parseConditions(cursor.getString(cursor.getColumnIndex(MessageColumns.COLUMN_CONDITIONS)));
        autoGift = cursor.getInt(cursor.getColumnIndex(MessageColumns.COLUMN_AUTO_GIFT));
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. A field added or moved in one
     * method must be added or moved at the same place in the other, or every later read picks up
     * the wrong value.
     */
    public Message(Parcel in) {
        msgId = in.readLong();
        relatedMsgId = in.readLong();
        msgType = in.readInt();
        rcvTime = in.readLong();
        expiredTime = in.readLong();
        title = in.readString();
        subtitle = in.readString();
        description = in.readString();
        buttonTxt = in.readString();
        bgUrl = in.readString();
        popupBgUrl = in.readString();
        popupTitle = in.readString();
        popupDes = in.readString();
        popupButtonTxt = in.readString();
        rewardTips = in.readString();
        rmdPkg = in.readString();
        rmdUrl = in.readString();
        detailUrl = in.readString();
        style = in.readInt();
        redDotType = in.readInt();
        actionType = in.readInt();
        popupAction = in.readInt();
        handleTime = in.readLong();
        attachmentCondition = in.readString();
        // readParcelableArray returns a Parcelable[] that cannot be cast to Attachment[] as a
        // whole, so each element is cast into a new typed array. An array written as null stays
        // null here.
        Parcelable[] attachmentList = in.readParcelableArray(Attachment.class.getClassLoader());
        if (attachmentList != null) {
            attachments = new Attachment[attachmentList.length];
            for (int i = 0; i < attachmentList.length; i++) {
                attachments[i] = (Attachment) attachmentList[i];
            }
        }
        // Same element-by-element copy for conditions. The class loader passed here must be able
        // to find MessageCondition.
        Parcelable[] conditionList = in.readParcelableArray(MessageCondition.class.getClassLoader());
        if (conditionList != null) {
            conditions = new MessageCondition[conditionList.length];
            for (int i = 0; i < conditionList.length; i++) {
                conditions[i] = (MessageCondition) conditionList[i];
            }
        }
        autoGift = in.readInt();
    }

    /**
     * Builds a message from a JSON object. The receive time is the parsing moment, not a field of
     * the object. handleTime is not read, so it keeps its -1 initializer until setHandleTime is
     * called.
     */
    public Message(JSONObject jsonObject) {
        msgId = jsonObject.optLong("msg_id",-1);
        relatedMsgId = jsonObject.optLong("related_msg_id",-1);
        msgType = jsonObject.optInt("msg_type", TYPE_NORMAL);
        rcvTime = System.currentTimeMillis();
        // An absent or unparsable expired_time becomes -1.
        expiredTime = parseExpiredTime(jsonObject.optString("expired_time"));
        // optString with no fallback returns an empty string for a missing key, so text fields
        // built on this path are never null.
        title = jsonObject.optString("title");
        subtitle = jsonObject.optString("subtitle");
        description = jsonObject.optString("description");
        buttonTxt = jsonObject.optString("button_txt");
        bgUrl = jsonObject.optString("bg_url");
        popupBgUrl = jsonObject.optString("popup_bg_url");
        popupTitle = jsonObject.optString("popup_title");
        popupDes = jsonObject.optString("popup_des");
        popupButtonTxt = jsonObject.optString("popup_button_txt");
        rewardTips = jsonObject.optString("reward_tips");
        rmdPkg = jsonObject.optString("rmd_pkg");
        rmdUrl = jsonObject.optString("rmd_url");
        detailUrl = jsonObject.optString("detail_url");
        style = jsonObject.optInt("style", 1);
        redDotType = jsonObject.optInt("red_dot_type", RED_DOT_TYPE_NONE);
        // A missing action_type becomes ACTION_TYPE_NONE here. Every constructor assigns
        // actionType, so the field's ACTION_TYPE_1 initializer never survives construction.
        actionType = jsonObject.optInt("action_type", ACTION_TYPE_NONE);
        popupAction = jsonObject.optInt("popup_action", POPUP_ACTION_NONE);
        // A missing key gives an empty string, not CONDITION_NONE, because this assignment
        // replaces the field initializer.
        attachmentCondition = jsonObject.optString("attachment_condition");
        // optString turns an array value into its JSON text, which parseAttachments then parses
        // again.
        attachments = parseAttachments(jsonObject.optString("attachments"));
        conditions = parseConditions(jsonObject.optString("conditions"));
        autoGift = jsonObject.optInt("auto_gift", 0);
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getDescription() {
        return description;
    }

    public String getPopupDes() {
        return popupDes;
    }

    public String getButtonTxt() {
        return buttonTxt;
    }

    public String getPopupButtonTxt() {
        return popupButtonTxt;
    }

    public String getBgUrl() {
        return bgUrl;
    }

    public String getPopupBgUrl() {
        return popupBgUrl;
    }

    public String getRmdPkg() {
        return rmdPkg;
    }

    public String getRmdUrl() {
        return rmdUrl;
    }

    public String getDetailUrl() {
        return detailUrl;
    }

    public long getRcvTime() {
        return rcvTime;
    }

    public void setRcvTime(long rcvTime) {
        this.rcvTime = rcvTime;
    }

    public long getExpiredTime() {
        return expiredTime;
    }

    public long getMsgId() {
        return msgId;
    }

    public long getRelatedMsgId() {
        return relatedMsgId;
    }

    public int getRedDotType() {
        return redDotType;
    }

    public int getActionType() {
        return actionType;
    }

    public int getPopupAction() {
        return popupAction;
    }

    public int getStyle() {
        return style;
    }

    public int getAutoGift() {
        return autoGift;
    }

    public int getMsgType() {
        return msgType;
    }

    public String getAttachmentCondition() {
        return attachmentCondition;
    }

    /**
     * Returns the message's own array, not a copy, and may be null; changing its elements changes
     * what toContentValues and writeToParcel output.
     */
    public Attachment[] getAttachments() {
        return attachments;
    }

    public MessageCondition[] getConditions() {
        return conditions;
    }

    public long getHandleTime() {
        return handleTime;
    }

    /**
     * A normal message counts as available once handleTime is positive, so one built from JSON,
     * with handleTime -1, is not available until setHandleTime gives it a positive value. A timed
     * message defers to TimeUtils.isTimeValid. Any other msgType, for example 3, gives false.
     */
    public boolean isAvailable() {
        boolean available = false;
        if (msgType == TYPE_NORMAL) {
            available = handleTime > 0;
        } else if (msgType == TYPE_TIMED) {
            available = TimeUtils.isTimeValid(handleTime);
        }
        return available;
    }

    public void setHandleTime(long handleTime) {
        this.handleTime = handleTime;
    }

    /**
     * Changes the in-memory value first, then passes MessageManager.updateFields a ContentValues
     * holding only the red-dot column, so no other stored field is rewritten.
     */
    public void clearRedDot() {
        redDotType = RED_DOT_TYPE_NONE;
        ContentValues values = new ContentValues();
        // 更新红点类型
        values.put(MessageColumns.COLUMN_RED_DOT_TYPE, redDotType);
        MessageManager.getInstance().updateFields(this, values);
    }

    /**
     * True only for 2, 3 and 4. RED_DOT_TYPE_NONE, and any value read from a row or JSON outside
     * that range, such as 0 or 5, counts as no dot.
     */
    public boolean hasRedDot() {
        return redDotType > RED_DOT_TYPE_NONE && redDotType <= RED_DOT_TYPE_HOT;
    }

    public String getPopupTitle() {
        return popupTitle;
    }

    public String getRewardTips() {
        return rewardTips;
    }

    /**
     * 判断展示条件是否满足
     */
    public boolean checkConditions(Context context) {
        // Null or empty conditions mean no restriction, so the result is true. Otherwise it stops
        // at the first unsatisfied condition: with [satisfied, unsatisfied, satisfied] it returns
        // false after two checks.
        if (conditions != null && conditions.length > 0) {
            for (MessageCondition condition : conditions) {
                if (!condition.isSatisfied(context)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Produces the row the Cursor constructor reads back. Null or empty attachment and condition
     * arrays put no key at all, so after a round trip through the database they come back as null
     * rather than empty.
     */
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put(MessageColumns.COLUMN_MSG_ID, msgId);
        values.put(MessageColumns.COLUMN_RELATED_MSG_ID, relatedMsgId);
        values.put(MessageColumns.COLUMN_MSG_TYPE, msgType);
        values.put(MessageColumns.COLUMN_RCV_TIME, rcvTime);
        // A message without expiry (-1) is stored as NULL, which the queries count as unexpired.
        if (expiredTime > 0) {
            values.put(MessageColumns.COLUMN_EXPIRED_TIME, expiredTime);
        } else {
            values.putNull(MessageColumns.COLUMN_EXPIRED_TIME);
        }
        values.put(MessageColumns.COLUMN_STYLE, style);
        values.put(MessageColumns.COLUMN_TITLE, title);
        values.put(MessageColumns.COLUMN_SUBTITLE, subtitle);
        values.put(MessageColumns.COLUMN_DESCRIPTION, description);
        values.put(MessageColumns.COLUMN_BUTTON_TXT, buttonTxt);
        values.put(MessageColumns.COLUMN_BG_URL, bgUrl);
        values.put(MessageColumns.COLUMN_POPUP_BG_URL, popupBgUrl);
        values.put(MessageColumns.COLUMN_POPUP_TITLE, popupTitle);
        values.put(MessageColumns.COLUMN_POPUP_DES, popupDes);
        values.put(MessageColumns.COLUMN_POPUP_BUTTON_TXT, popupButtonTxt);
        values.put(MessageColumns.COLUMN_REWARD_TIPS, rewardTips);
        values.put(MessageColumns.COLUMN_RMD_PKG, rmdPkg);
        values.put(MessageColumns.COLUMN_RMD_URL, rmdUrl);
        values.put(MessageColumns.COLUMN_DETAIL_URL, detailUrl);
        values.put(MessageColumns.COLUMN_RED_DOT_TYPE, redDotType);
        values.put(MessageColumns.COLUMN_ACTION_TYPE, actionType);
        values.put(MessageColumns.COLUMN_POPUP_ACTION, popupAction);
        // handleTime is stored as it is, including -1, unlike expiredTime above.
        values.put(MessageColumns.COLUMN_HANDLE_TIME, handleTime);
        values.put(MessageColumns.COLUMN_AUTO_GIFT, autoGift);
        values.put(MessageColumns.COLUMN_ATTACHMENT_CONDITION, attachmentCondition);
        // Each element becomes a JSON object, and the whole array is stored as text, the form
        // parseAttachments expects when the row is read.
        if (attachments != null && attachments.length > 0) {
            JSONArray attachmentArray = new JSONArray();
            for (int i = 0; i < attachments.length; i++) {
                JSONObject jsonObject = attachments[i].toJson();
                attachmentArray.put(jsonObject);
            }
            values.put(MessageColumns.COLUMN_ATTACHMENTS, attachmentArray.toString());
        }
        if (conditions != null && conditions.length > 0) {
            JSONArray conditionArray = new JSONArray();
            for (int i = 0; i < conditions.length; i++) {
                JSONObject jsonObject = conditions[i].toJson();
                conditionArray.put(jsonObject);
            }
            values.put(MessageColumns.COLUMN_CONDITIONS, conditionArray.toString());
        }
        return values;
    }

    /**
     * All or nothing: the result is assigned only after every element parses. Malformed text, or a
     * single element that is not an object, gives null rather than a partial array. Null or empty
     * text also gives null, while "[]" gives an empty array.
     */
    private Attachment[] parseAttachments(String jsonOfArray) {
        Attachment[] attachments = null;
        if (!TextUtils.isEmpty(jsonOfArray)) {
            try {
                JSONArray array = new JSONArray(jsonOfArray);
                int len = array.length();
                Attachment[] parsed = new Attachment[len];
                for (int i = 0; i < len; i++) {
                    JSONObject jsonObject = array.getJSONObject(i);
                    parsed[i] = new Attachment(jsonObject);
                }
                attachments = parsed;
            } catch (JSONException e) {
                // ignore...
            }
        }
        return attachments;
    }

    /**
     * Unlike parseAttachments, it drops elements for which fromJson gives null, so a three-element
     * array with one unrecognised entry yields two conditions. A JSONException still discards
     * everything and returns null.
     */
    private MessageCondition[] parseConditions(String jsonOfArray) {
        MessageCondition[] conditions = null;
        if (!TextUtils.isEmpty(jsonOfArray)) {
            try {
                JSONArray array = new JSONArray(jsonOfArray);
                int len = array.length();
                List<MessageCondition> parsed = new ArrayList<MessageCondition>();
                for (int i = 0; i < len; i++) {
                    // fromJson receives this message while its constructor is still running. Only
                    // fields assigned before the parse call are set; autoGift, for example, is
                    // assigned afterwards in both the Cursor and JSON constructors.
                    MessageCondition condition = MessageCondition.fromJson(this, array.getJSONObject(i));
                    // An unknown type gives null and is left out.
                    if (condition != null) {
                        parsed.add(condition);
                    }
                }
                conditions = parsed.toArray(new MessageCondition[parsed.size()]);
            } catch (JSONException e) {
                // ignore...
            }
        }
        return conditions;
    }

    /**
     * Parses text in DATE_FORMAT into epoch milliseconds. Empty text returns -1 without parsing. A
     * parse failure prints the stack trace and also returns -1, so callers cannot tell missing
     * text from bad text.
     */
    private long parseExpiredTime(String timeString) {
        long time = -1;
        if (!TextUtils.isEmpty(timeString)) {
            SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT);
            try {
                Date date = format.parse(timeString);
                time = date.getTime();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return time;
    }

    /**
     * Renders epoch milliseconds with the same pattern parseExpiredTime reads, so seconds and
     * milliseconds are dropped. A new formatter is created on each call.
     */
    private String formatTime(long handleTime) {
        SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT);
        Date date = new Date(handleTime);
        return format.format(date);
    }

    /**
     * No file descriptors are written, so there are no content flags to report.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order must match Message(Parcel) field by field. Unlike toContentValues, an
     * expiredTime of -1 is written as it is. Null and empty arrays pass through
     * writeParcelableArray, so the reader gets null or an empty array back, respectively.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(msgId);
        dest.writeLong(relatedMsgId);
        dest.writeInt(msgType);
        dest.writeLong(rcvTime);
        dest.writeLong(expiredTime);
        dest.writeString(title);
        dest.writeString(subtitle);
        dest.writeString(description);
        dest.writeString(buttonTxt);
        dest.writeString(bgUrl);
        dest.writeString(popupBgUrl);
        dest.writeString(popupTitle);
        dest.writeString(popupDes);
        dest.writeString(popupButtonTxt);
        dest.writeString(rewardTips);
        dest.writeString(rmdPkg);
        dest.writeString(rmdUrl);
        dest.writeString(detailUrl);
        dest.writeInt(style);
        dest.writeInt(redDotType);
        dest.writeInt(actionType);
        dest.writeInt(popupAction);
        dest.writeLong(handleTime);
        dest.writeString(attachmentCondition);
        dest.writeParcelableArray(attachments, flags);
        dest.writeParcelableArray(conditions, flags);
        dest.writeInt(autoGift);
    }

    /**
     * Required by Parcelable. Parcel reads locate this field by reflection to rebuild messages and
     * arrays of messages.
     */
    public static final Parcelable.Creator<Message> CREATOR = new Creator<Message>() {
        @Override
        public Message createFromParcel(Parcel source) {
            return new Message(source);
        }

        @Override
        public Message[] newArray(int size) {
            return new Message[size];
        }
    };

    /**
     * One attachment of a message: an icon URL string, a description, and a free-form JSON content
     * object. It converts to JSON for the attachments column and to three strings for a Parcel.
     */
    public static class Attachment implements Parcelable {
        private static final String ICON_URL_KEY = "iconUrl";
        private static final String DES_KEY = "des";
        private static final String CONTENT_KEY = "content";

        private String iconUrl;
        private String des;
        private JSONObject content;

        /**
         * A missing iconUrl or des becomes an empty string. content is null when its key is
         * missing or its value is not an object.
         */
        public Attachment(JSONObject jsonObject) {
            iconUrl = jsonObject.optString(ICON_URL_KEY, "");
            des = jsonObject.optString(DES_KEY, "");
            content = jsonObject.optJSONObject(CONTENT_KEY);
        }

        /**
         * Reads the three strings in the order writeToParcel writes them.
         */
        public Attachment(Parcel in) {
            iconUrl = in.readString();
            des = in.readString();
            try {
                // writeToParcel writes String.valueOf(content), so this reads back the JSON text
                // of the content object, or "null" for none; if parsing fails, content stays null
                // and the attachment is still created.
                content = new JSONObject(in.readString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        public String getIconUrl() {
            return iconUrl;
        }

        public String getDes() {
            return des;
        }

        public JSONObject getContent() {
            return content;
        }

        /**
         * put with a null value removes the key instead of storing JSON null. An attachment
         * without content therefore serializes with no content entry, and optJSONObject turns it
         * back into null when it is read again.
         */
        public JSONObject toJson() {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put(ICON_URL_KEY, iconUrl);
                jsonObject.put(DES_KEY, des);
                jsonObject.put(CONTENT_KEY, content);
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
            dest.writeString(iconUrl);
            dest.writeString(des);
            // content comes from optJSONObject and is null when the key is missing or is not an
            // object; such an attachment is written as "null" and read back without content.
            dest.writeString(String.valueOf(content));
        }

        /**
         * Found through the class loader that Message(Parcel) passes to readParcelableArray when
         * it rebuilds the attachments.
         */
        public static final Parcelable.Creator<Attachment> CREATOR = new Creator<Attachment>() {
            @Override
            public Attachment createFromParcel(Parcel source) {
                return new Attachment(source);
            }

            @Override
            public Attachment[] newArray(int size) {
                return new Attachment[size];
            }
        };
    }
}
