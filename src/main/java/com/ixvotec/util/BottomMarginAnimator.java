/*
 * Makes an image bob by animating its bottom margin in an endless loop. start builds a
 * ValueAnimator over 0, 20, 0 and paces it with a CosineInterpolator, so the margin rises and
 * falls within the first easeFraction of each cycle and then rests at 0. Each frame, the animator
 * calls onAnimationUpdate, which writes the value into the view's layout params. Icons are
 * staggered by a start delay of position times per-element delay.
 */
package com.ixvotec.util;

import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.os.Build;
import android.view.ViewGroup;
import android.widget.ImageView;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class BottomMarginAnimator implements ValueAnimator.AnimatorUpdateListener {
    private int maxMargin;
    private int duration;
    private int delay;
    private float easeFraction;
    private ValueAnimator animator;
    private ImageView view;

    public BottomMarginAnimator(ImageView view, int baseDuration, int iconPos, int floatDelayPerElement, float easeFraction) {
        this.view = view;
        // E.g. iconPos 3 with 100 ms per element gives a 300 ms start delay.
        this.delay = iconPos * floatDelayPerElement;
        this.duration = baseDuration;
        this.easeFraction = easeFraction;
    }

    public void start() {
        // Repeated calls do nothing while an animator exists.
        if (animator == null) {
            maxMargin = 20;
            // E.g. with easeFraction 0.5 and 1000 ms, the eased fraction is 0.5 at 250 ms, giving
            // the peak of 20. It is held at 1 from 500 ms, so the margin stays 0 for the rest of
            // the cycle.
            animator = ValueAnimator.ofInt(0, maxMargin,0);
            animator.setDuration(duration).setStartDelay(delay);
            animator.setInterpolator(new CosineInterpolator(this, easeFraction));
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.setRepeatMode(ValueAnimator.RESTART);
            animator.addUpdateListener(this);
            animator.start();
        }
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        int animatedValue = (Integer) animation.getAnimatedValue();
        // The cast requires the parent to give the view margin layout params; setting them again
        // requests a layout so the new margin shows.
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        lp.bottomMargin = animatedValue;
        view.setLayoutParams(lp);
    }

    public void stop() {
        if (animator != null) {
            animator.cancel();
            animator.removeAllListeners();
        }
    }
}
