/*
 * Renders an image card for one Message: its background image loaded with rounded corners into
 * cardImage, and a red dot whose visibility RedDotHelper.dispatch decides. Views are inflated once
 * in initViews, and setMessageData can be called again to rebind the card; a null message is
 * ignored, leaving the previous image and dot in place.
 */
package com.ixvotec.game.messagebox.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ixvotec.game.messagebox.R;
import com.ixvotec.game.messagebox.model.Message;
import com.ixvotec.game.messagebox.ui.util.DensityUtil;
import com.ixvotec.game.messagebox.ui.util.ImageLoader;
import com.ixvotec.game.messagebox.ui.util.RedDotHelper;

/**
 * 图片卡片界面
 *
 */
public class MsgCardStyleB extends FrameLayout {
    /**
     * 卡片图片布局
     */
    private ImageView cardImage;
    /**
     * 红点提示布局
     */
    private ImageView redDot;
    /**
     * 卡片的绑定消息
     */
    private Message message;

    /**
     * Not read anywhere.
     */
    private boolean checked;

    public MsgCardStyleB(Context context) {
        super(context);
        initViews();
    }

    public MsgCardStyleB(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public MsgCardStyleB(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    /**
     * 设置消息内容
     *
     * @param message
     */
    public void setMessageData(Message message) {
        if (message != null) {
            this.message = message;
            // The red dot is updated for this message before the image request is made.
            updateRedDot(this.message, RedDotHelper.TYPE_QUEUED);
            // The corner radius is given as 10 dp and converted to pixels for this device.
            ImageLoader.loadRoundedImage(this.message.getBgUrl(), cardImage,
                    DensityUtil.dipToPx(getContext(), 10.0F));
        }
    }

    /**
     * 控件初始化
     */
    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.message_tag_card_two, this);
        cardImage = (ImageView) findViewById(R.id.card_b_image);
        redDot = (ImageView) findViewById(R.id.reddot);
    }

    /**
     * 更新红点信息
     *
     * @param message     消息
     * @param redDotType  红点类型（RedDotHelper.TYPE_*）
     */
    private void updateRedDot(Message message, int redDotType) {
        if (RedDotHelper.dispatch(message, redDotType)) {
            redDot.setVisibility(VISIBLE);
        } else {
            redDot.setVisibility(GONE);
        }
    }
}
