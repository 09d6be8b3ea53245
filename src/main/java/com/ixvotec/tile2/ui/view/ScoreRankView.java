package com.ixvotec.tile2.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * A row of rank icons (stars or crowns) under the score.
 */
public class ScoreRankView extends LinearLayout {

    public ScoreRankView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /**
     * Shows count icons of resId; a count below 1 shows none.
     */
    public void setRankResource(int resId, int count) {
        // Old icons go first, so repeated calls replace the row instead of adding to it.
        removeAllViews();
        for (int i = 0; i < count; i++) {
            ImageView icon = new ImageView(getContext());
            icon.setImageResource(resId);
            addView(icon);
        }
    }
}
