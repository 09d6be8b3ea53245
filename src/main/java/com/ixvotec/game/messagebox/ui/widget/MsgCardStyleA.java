/*
 * Renders a text card for one Message: title and description in MsgTextView, a row of RewardView
 * items for the attachments, a button label, a formatted receive time and a red dot.
 * setMessageData is the entry point and can be called again on the same card, so it reuses
 * existing reward rows when their count matches and rebuilds them otherwise. Red dot visibility is
 * decided by RedDotHelper.dispatch through updateRedDot, which callers can also invoke directly
 * with another type.
 */
package com.ixvotec.game.messagebox.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvotec.game.messagebox.R;
import com.ixvotec.game.messagebox.model.Message;
import com.ixvotec.game.messagebox.ui.util.RedDotHelper;
import com.ixvotec.game.messagebox.ui.util.TimeFormatter;

/**
 * 文字介绍卡片界面
 *
 */
public class MsgCardStyleA extends FrameLayout {
    /**
     * 卡片的消息内容
     */
    private Message message;

    /**
     * 单行文字布局
     */
    private MsgTextView oneLineText;
    /**
     * 双行文字布局
     */
    private MsgTextView twoLineText;
    /**
     * 道具详情布局
     */
    private LinearLayout propsContent;
    /**
     * 时间提示布局
     */
    private TextView timeText;
    /**
     * 红点布局
     */
    private ImageView redDot;
    /**
     * 按钮布局
     */
    private TextView clickButton;
    /**
     * 内容布局
     */
    private LinearLayout content;

    public MsgCardStyleA(Context context) {
        super(context);
        initViews();
    }

    public MsgCardStyleA(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public MsgCardStyleA(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    private void initViews() {
        // Inflates into this FrameLayout, so the lookups below find the card's own children.
        LayoutInflater.from(getContext()).inflate(R.layout.message_tag_card_one, this);
        oneLineText = (MsgTextView) findViewById(R.id.text_one_line);
        twoLineText = (MsgTextView) findViewById(R.id.text_two_line);
        propsContent = (LinearLayout) findViewById(R.id.props_content);
        timeText = (TextView) findViewById(R.id.time_textview);
        redDot = (ImageView) findViewById(R.id.reddot);
        clickButton = (TextView) findViewById(R.id.click_button);
        content = (LinearLayout) findViewById(R.id.content);

    }

    /**
     * 显示消息数据<br>
     * 包含消息内容、按钮、道具奖励详情等
     *
     * @param message
     */
    public void setMessageData(Message message) {
        // The message must not be null; every getter below is called on it without a check.
        this.message = message;
        oneLineText.setText(this.message.getTitle());
        twoLineText.setText(this.message.getDescription());
        if (this.message.getAttachments() != null) {
            int attachmentLength = this.message.getAttachments().length;
            // Shown again for a card rebound after a message without rewards hid the section.
            propsContent.setVisibility(attachmentLength > 0 ? View.VISIBLE : View.GONE);
            // Reuses the rows when the count matches: a card with 2 rows bound to a message with 2
            // attachments just rebinds both; with 3 rows and 2 attachments all rows are removed
            // and 2 new ones added.
            if (propsContent.getChildCount() == attachmentLength) {
                for (int i = 0; i < attachmentLength; i++) {
                    ((RewardView) propsContent.getChildAt(i)).setAttachment(this.message.getAttachments()[i]);
                }
            } else {
                // Clearing first keeps the row count equal to the attachment count, which the
                // reuse branch depends on for the next bind.
                propsContent.removeAllViews();
                if (attachmentLength > 0) {
                    for (int i = 0; i < attachmentLength; i++) {
                        RewardView rewardView = new RewardView(getContext());
                        rewardView.setAttachment(this.message.getAttachments()[i]);
                        propsContent.addView(rewardView);
                    }
                } else {
                    // An empty array hides the rewards section.
                    propsContent.setVisibility(View.GONE);
                }
            }
        } else {
            propsContent.setVisibility(View.GONE);
        }
        clickButton.setText(this.message.getButtonTxt());
        // The receive time is turned into display text by TimeFormatter using this view's context.
        timeText.setText(TimeFormatter.formatMessageTime(this.message.getRcvTime(), getContext()));
        // A card shown in the list queues a new red dot, which is cleared when the list closes.
        updateRedDot(this.message, RedDotHelper.TYPE_QUEUED);
    }

    /**
     * 更新红点信息
     *
     * @param message     消息
     * @param redDotType  红点类型（RedDotHelper.TYPE_*）
     */
    public void updateRedDot(Message message, int redDotType) {
        // The dot shows only when dispatch returns true for this message and type; otherwise it is
        // removed from layout.
        if (RedDotHelper.dispatch(message, redDotType)) {
            redDot.setVisibility(VISIBLE);
        } else {
            redDot.setVisibility(GONE);
        }
    }

}
