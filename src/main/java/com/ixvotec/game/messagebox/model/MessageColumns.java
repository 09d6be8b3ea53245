/*
 * Names the database columns of a stored message as string constants, gathers every one of them
 * into a single array in a fixed order, and builds an ascending sort term on the message id
 * column.
 */
package com.ixvotec.game.messagebox.model;

public class MessageColumns {
    /**
     * This array refers to constants declared further down. Because each is a compile-time
     * constant String, its value is inlined, so no entry reads as null despite the forward
     * reference. It lists all 27 column constants once each, in declaration order, from msg_id at
     * index 0 to auto_gift at index 26. A new column has to be added both as a constant and here,
     * or it stays out of this list.
     */
    public static final String ALL_COLUMNS[] = new String[]{
            MessageColumns.COLUMN_MSG_ID,
            MessageColumns.COLUMN_RELATED_MSG_ID,
            MessageColumns.COLUMN_MSG_TYPE,
            MessageColumns.COLUMN_RCV_TIME,
            MessageColumns.COLUMN_EXPIRED_TIME,
            MessageColumns.COLUMN_STYLE,
            MessageColumns.COLUMN_TITLE,
            MessageColumns.COLUMN_SUBTITLE,
            MessageColumns.COLUMN_DESCRIPTION,
            MessageColumns.COLUMN_BUTTON_TXT,
            MessageColumns.COLUMN_POPUP_TITLE,
            MessageColumns.COLUMN_POPUP_DES,
            MessageColumns.COLUMN_POPUP_BUTTON_TXT,
            MessageColumns.COLUMN_REWARD_TIPS,
            MessageColumns.COLUMN_RED_DOT_TYPE,
            MessageColumns.COLUMN_ACTION_TYPE,
            MessageColumns.COLUMN_POPUP_ACTION,
            MessageColumns.COLUMN_BG_URL,
            MessageColumns.COLUMN_POPUP_BG_URL,
            MessageColumns.COLUMN_DETAIL_URL,
            MessageColumns.COLUMN_RMD_PKG,
            MessageColumns.COLUMN_RMD_URL,
            MessageColumns.COLUMN_ATTACHMENT_CONDITION,
            MessageColumns.COLUMN_ATTACHMENTS,
            MessageColumns.COLUMN_CONDITIONS,
            MessageColumns.COLUMN_HANDLE_TIME,
            MessageColumns.COLUMN_AUTO_GIFT
    };
    /**
     * The message id has no note of its own; it is the column that SORT_MSG_ID_ASC orders by.
     */
    public static final String COLUMN_MSG_ID = "msg_id";
    public static final String COLUMN_RELATED_MSG_ID = "related_msg_id";// 关联的消息ID
    public static final String COLUMN_MSG_TYPE = "msg_type"; // 消息类型
    public static final String COLUMN_RCV_TIME = "rcv_time"; // 消息接收时间
    public static final String COLUMN_EXPIRED_TIME = "expired_time"; // 消息过期时间
    public static final String COLUMN_STYLE = "style"; // 绘制消息节点的样式
    public static final String COLUMN_TITLE = "title"; // 消息节点标题
    public static final String COLUMN_SUBTITLE = "subtitle"; // 消息节点副标题
    public static final String COLUMN_DESCRIPTION = "description"; // 消息节点描述
    public static final String COLUMN_BUTTON_TXT = "button_txt"; // 消息节点入口按钮的文字
    public static final String COLUMN_POPUP_TITLE = "popup_title"; // 弹窗标题
    public static final String COLUMN_POPUP_DES = "popup_des"; // 弹窗文字描述
    public static final String COLUMN_POPUP_BUTTON_TXT = "popup_button_txt"; // 弹窗控制按钮文字
    public static final String COLUMN_REWARD_TIPS = "reward_tips"; // 消息节点领取奖励提示
    public static final String COLUMN_RED_DOT_TYPE = "red_dot_type"; // 消息节点提醒消息未读的方式
    public static final String COLUMN_ACTION_TYPE = "action_type"; // 消息节点点击动作类型
    public static final String COLUMN_POPUP_ACTION = "popup_action"; // 弹窗按钮动作类型
    public static final String COLUMN_BG_URL = "bg_url"; // 消息节点背景图URL
    public static final String COLUMN_POPUP_BG_URL = "popup_bg_url"; // 弹窗背景图URL
    public static final String COLUMN_DETAIL_URL = "detail_url"; // 消息节点点击打开的URL
    public static final String COLUMN_RMD_PKG = "rmd_pkg"; // 消息节点推荐APP包名
    public static final String COLUMN_RMD_URL = "rmd_url"; // 推荐APP下载地址
    public static final String COLUMN_ATTACHMENT_CONDITION = "attachment_condition";// 后附消息的挂接条件
    public static final String COLUMN_ATTACHMENTS = "attachments";// 后附消息的id
    public static final String COLUMN_CONDITIONS = "conditions";// 消息的展现条件
    public static final String COLUMN_HANDLE_TIME = "handle_time";// 处理时间
    public static final String COLUMN_AUTO_GIFT = "auto_gift";// 是否自动领奖励

    /**
     * Resolves to "msg_id ASC", which is the form of an SQL ORDER BY term, giving ascending
     * message id order.
     */
    public static final String SORT_MSG_ID_ASC = COLUMN_MSG_ID + " ASC";

}
