/*
 * Shows the popup form of one Message: header image, title, description, reward rows and a button,
 * plus a close button that asks the hosting MessageContentActivity to close. setMessageData fills
 * the views and posts a report with event code 50 on a background thread. The popup button acts
 * only when message.isAvailable() returns false: action 1 sends the attachment contents to the
 * configured MessageHandler and finishes in its callback, action 4 hides this popup and shows a
 * gift tip instead, and a report with event code 51 follows. setMessageData must run first, since
 * the button reads the message field it sets.
 */
package com.ixvotec.game.messagebox.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvotec.game.messagebox.MessageBoxManager;
import com.ixvotec.game.messagebox.MessageHandleCallback;
import com.ixvotec.game.messagebox.MessageHandler;
import com.ixvotec.game.messagebox.R;
import com.ixvotec.game.messagebox.base.util.concurrent.BackgroundThread;
import com.ixvotec.game.messagebox.logic.MessageManager;
import com.ixvotec.game.messagebox.model.Message;
import com.ixvotec.game.messagebox.report.MsgCenterReporter;
import com.ixvotec.game.messagebox.report.NetworkTypeHelper;
import com.ixvotec.game.messagebox.ui.GiftTipsView;
import com.ixvotec.game.messagebox.ui.activity.MessageContentActivity;
import com.ixvotec.game.messagebox.ui.util.ImageLoader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 显示消息弹窗界面<br>
 * 包含了消息头部图片、消息标题、消息描述等
 *
 */
public class OpenMessageView extends LinearLayout {
    /**
     * 显示消息的头部图片
     */
    private ImageView image;
    /**
     * 消息的标题
     */
    private TextView titleText;
    /**
     * 消息的描述内容
     */
    private TextView descriptionText;
    /**
     * 关闭弹窗按钮
     */
    private ImageView closeButton;
    /**
     * 头部图片布局
     */
    private LinearLayout imageContent;
    /**
     * 道具详情布局
     */
    private LinearLayout propsContent;
    /**
     * 弹窗按钮
     */
    private Button popupButton;

    /**
     * 上下文
     */
    Context context;
    /**
     * 消息数据
     */
    Message message;

    public OpenMessageView(Context context) {
        super(context);
        initViews();
    }

    public OpenMessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    /**
     * 弹窗控件初始化
     */
    private void initViews() {
        // Context is captured once here and used by both click listeners and the reports.
        context = getContext();
        LayoutInflater.from(context).inflate(R.layout.message_tag_open_message, this);
        titleText = (TextView) findViewById(R.id.title_textview);
        descriptionText = (TextView) findViewById(R.id.description);
        closeButton = (ImageView) findViewById(R.id.close_button);
        image = (ImageView) findViewById(R.id.imageView);
        imageContent = (LinearLayout) findViewById(R.id.image_content);
        propsContent = (LinearLayout) findViewById(R.id.props_content);
        popupButton = (Button) findViewById(R.id.down);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing is only asked for when the view sits in an Activity.
                if (context != null) {
                    if (context instanceof Activity) {
                        ((MessageContentActivity) context).closeMessage();
                    }
                }
            }
        });
        popupButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // When isAvailable() is true the click does nothing; otherwise popup actions other
                // than 1 and 4 only post the report below.
                if (!message.isAvailable()) {
                    if (message.getPopupAction() == 1) {
                        final MessageHandler handler = MessageBoxManager.getInstance().getSettings().getMessageHandler();
                        if (handler == null) {
                            // Without a handler the click returns here, before the report is
                            // posted.
                            return;
                        }
                        Message.Attachment[] attachments = message.getAttachments();
                        JSONArray contents = new JSONArray();
                        // Each attachment's content becomes one array entry; a message without
                        // attachments sends an empty list.
                        for (int i = 0; attachments != null && i < attachments.length; i++) {
                            contents.put(attachments[i].getContent());
                        }
                        // The handler receives an object of the form {"content": [...]}; for two
                        // attachments with contents A and B the array is [A, B].
                        JSONObject resultJsonObject = new JSONObject();
                        try {
                            resultJsonObject.put("content", contents);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Closing the popup and the result toast happen only once the handler
                        // calls onResult.
                        handler.handleMessage(resultJsonObject, new MessageHandleCallback() {
                            @Override
                            public void onResult(final boolean success, Object o) {
                                if (success) {
                                    // The handle time is stamped on the message before it is saved
                                    // on the background thread.
                                    message.setHandleTime(System.currentTimeMillis());
                                }
                                BackgroundThread.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (success) {
                                            // Only a successful result is saved; on failure
                                            // saveMessage is not called.
                                            MessageManager.getInstance().saveMessage(message, success);
                                        }

                                        if (context != null) {
                                            if (context instanceof Activity) {
                                                ((MessageContentActivity) context).closeMessage();
                                            }
                                        }

                                        // Success and failure each show a 3000 ms centred
                                        // MessageToast with its own text and icon.
                                        if (success) {
                                            MessageToast.show(getResources().getString(R.string.message_tag_success),
                                                    3000, R.drawable.message_tag_success, MessageToast.GRAVITY_CENTER);
                                        } else {
                                            MessageToast.show(getResources().getString(R.string.message_tag_failed),
                                                    3000, R.drawable.message_tag_failure, MessageToast.GRAVITY_CENTER);
                                        }
                                    }
                                });
                            }
                        });
                    } else if (message.getPopupAction() == 4) {
                        ((MessageContentActivity) context).hideMessage();
                        //先下载图片
                        ImageLoader.preload(context, message);
                        // 显示弹窗
                        GiftTipsView.show(context, message);
                    }
                    // Posted right after the action starts, so for action 1 the report does not
                    // wait for the handler's result.
                    BackgroundThread.post(new Runnable() {
                        @Override
                        public void run() {
                            if (context != null) {
                                // The message id is narrowed to short, so ids above 32767 wrap,
                                // for example 70000 becomes 4464; style 2 is reported as 2 and
                                // every other style as 1.
                                MsgCenterReporter.reportMessageEvent(NetworkTypeHelper.getNetworkType(context), 1, message != null ? 1 : 2, (short) message.getMsgId(),
                                        message.getTitle(), message.getStyle() != 2 ? 1 : 2, 51);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * 设置消息数据<br>
     * 包含消息内容、按钮、道具奖励详情等
     *
     * @param message
     */
    public void setMessageData(Message message) {
        if (message != null) {
            this.message = message;
            titleText.setText(message.getPopupTitle());
            popupButton.setText(message.getPopupButtonTxt());
            descriptionText.setText(message.getPopupDes());
            // An empty or null header URL hides both the image and its container; otherwise both
            // are shown and the image is loaded.
            if (TextUtils.isEmpty(message.getPopupBgUrl())) {
                image.setVisibility(GONE);
                imageContent.setVisibility(GONE);
            } else {
                image.setVisibility(VISIBLE);
                imageContent.setVisibility(VISIBLE);
                ImageLoader.loadImage(message.getPopupBgUrl(), image);
            }
            if (message.getAttachments() != null) {
                // Each attachment gets a new RewardView appended to propsContent; an empty array
                // or null hides the section instead.
                int attachmentLength = message.getAttachments().length;
                if (attachmentLength > 0) {
                    for (int i = 0; i < attachmentLength; i++) {
                        RewardView rewardView = new RewardView(context);
                        rewardView.setAttachment(message.getAttachments()[i]);
                        propsContent.addView(rewardView);
                    }
                } else {
                    propsContent.setVisibility(GONE);
                }
            } else {
                propsContent.setVisibility(GONE);
            }

            // Showing the popup posts the same report as the button click, with event code 50
            // instead of 51.
            BackgroundThread.post(new Runnable() {
                @Override
                public void run() {
                    if (context != null) {
                        MsgCenterReporter.reportMessageEvent(NetworkTypeHelper.getNetworkType(context), 1, message != null ? 1 : 2, (short) message.getMsgId(),
                                message.getTitle(), message.getStyle() != 2 ? 1 : 2, 50);
                    }
                }
            });
        }
    }
}
