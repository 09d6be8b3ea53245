/*
 * A TextView that takes the message box's configured typeface, ends overflowing text with an
 * ellipsis, and renders String text as HTML.
 */
package com.ixvotec.game.messagebox.ui.widget;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.ixvotec.game.messagebox.MessageBoxManager;

/**
 * 消息界面中的文字控件<br>
 * 提供了自定义的字体风格
 *
 */
public class MsgTextView extends TextView {

    public MsgTextView(Context context) {
        super(context);
        initStyle();
    }

    public MsgTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initStyle();
    }

    public MsgTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initStyle();
    }

    private void initStyle() {
        setTypeface(MessageBoxManager.getInstance().getSettings().getTypeface());
        setEllipsize(TextUtils.TruncateAt.END);
    }

    /**
     * 消息界面中的展示文本内容<br>
     * 支持html内容解析
     *
     * @param text 文本内容
     */
    public void setText(String text) {
        // This overloads setText for String only, so a String argument is parsed with
        // Html.fromHtml and its markup shown styled; other CharSequence arguments go to TextView
        // unparsed.
        super.setText(Html.fromHtml(text));
    }
}
