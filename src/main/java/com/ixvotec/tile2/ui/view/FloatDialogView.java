/*
 * Inflates a full-screen overlay and fills its four button slots from the platforms array. On show
 * it adds itself to the activity's content view, and it removes itself once the slide-out
 * animation ends. The dismissing flag and the parent checks keep show and dismiss from acting
 * twice. DismissCallback hears when closing starts and when it ends.
 */
package com.ixvotec.tile2.ui.view;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ixvotec.tile2.ui.ShareActivity;
import com.ixvotec.tiles2mod.R;

/**
 * The share dialog that floats over the share screen: a bar of up to four platform buttons
 * (platforms in rank order) that slides up from the bottom. A button passes its tap to the
 * screen's listener and closes the dialog; a tap beside the bar closes it too.
 */
public class FloatDialogView extends FrameLayout implements View.OnClickListener {
    private static final int[] BUTTON_IDS = {R.id.img_share_bottom_left_one,
            R.id.img_share_bottom_left_two, R.id.img_share_bottom_left_three,
            R.id.img_share_bottom_left_four};

    private final View.OnClickListener buttonListener;
    private final View bar;
    private DismissCallback callback;
    private boolean dismissing = false;

    public FloatDialogView(Context context, View.OnClickListener buttonListener, int[] platforms) {
        super(context);
        this.buttonListener = buttonListener;
        LayoutInflater.from(context).inflate(R.layout.float_dialog, this, true);
        bar = findViewById(R.id.layout_float_share_bar);
        for (int i = 0; i < BUTTON_IDS.length; i++) {
            ImageView button = (ImageView) findViewById(BUTTON_IDS[i]);
            // A null or short platforms array hides the rest: three platforms show three buttons
            // and the fourth is GONE. Entries past the fourth are never shown.
            if (platforms != null && i < platforms.length) {
                button.setImageResource(ShareActivity.getIconResource(platforms[i]));
                button.setOnClickListener(this);
            } else {
                button.setVisibility(View.GONE);
            }
        }
        // The overlay is clickable itself, so a tap beside the bar reaches onClick with v == this
        // and only dismisses.
        setOnClickListener(this);
    }

    public void setCallback(DismissCallback callback) {
        this.callback = callback;
    }

    public void show() {
        if (getParent() != null) {
            return;
        }
        dismissing = false;
        ViewGroup content = (ViewGroup) ((Activity) getContext()).findViewById(android.R.id.content);
        content.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Places the bar one screen height down, off screen, then slides it to its place in 300
        // ms.
        bar.setTranslationY(getResources().getDisplayMetrics().heightPixels);
        bar.animate().translationY(0).setDuration(300).start();
    }

    @Override
    public void onClick(View v) {
        if (v != this && buttonListener != null) {
            buttonListener.onClick(v);
        }
        dismiss();
    }

    public void dismiss() {
        // Taps during the 300 ms slide-out return here, so onDismissing, the removal and
        // onDismissed each run once.
        if (dismissing || getParent() == null) {
            return;
        }
        dismissing = true;
        if (callback != null) {
            callback.onDismissing();
        }
        // Removal and onDismissed wait for the animation's end action, so the view stays attached
        // while it slides out.
        bar.animate().translationY(bar.getHeight()).setDuration(300).withEndAction(new Runnable() {
            @Override
            public void run() {
                ((ViewGroup) getParent()).removeView(FloatDialogView.this);
                if (callback != null) {
                    callback.onDismissed();
                }
            }
        }).start();
    }
}
