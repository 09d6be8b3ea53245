/*
 * One reward row: it inflates its layout into this LinearLayout, then setAttachment loads the
 * attachment's icon from its URL through ImageLoader and sets its description text. A null
 * attachment is ignored, so a reused row keeps whatever it showed before.
 */
package com.ixvotec.game.messagebox.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvotec.game.messagebox.R;
import com.ixvotec.game.messagebox.model.Message;
import com.ixvotec.game.messagebox.ui.util.ImageLoader;

/**
 * 奖励详情界面<br>
 * 包含了奖励的图标与奖励的文本描述
 *
 */
public class RewardView extends LinearLayout {

    /**
     * 奖励图标的布局
     */
    private ImageView icon;

    /**
     * 奖励的文本描述布局
     */
    private TextView description;

    public RewardView(Context context) {
        super(context);
        initViews();
    }

    public RewardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    /**
     * 控件初始化
     */
    private void initViews() {
        // Inflating into this view attaches the icon and text as its own children, which the
        // lookups below rely on.
        LayoutInflater.from(getContext()).inflate(R.layout.message_tag_reward_view, this);
        icon = (ImageView) findViewById(R.id.props_imageView);
        description = (TextView) findViewById(R.id.props_description);
    }

    /**
     * 设置奖励的图标与文本描述
     *
     * @param attachment
     */
    public void setAttachment(Message.Attachment attachment) {
        if (attachment != null) {
            ImageLoader.loadImage(attachment.getIconUrl(), icon);
            description.setText(attachment.getDes());
        }
    }
}
