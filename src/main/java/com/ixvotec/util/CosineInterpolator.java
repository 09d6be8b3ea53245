package com.ixvotec.util;

import android.animation.TimeInterpolator;

/**
 * Maps the cycle so the whole 0 to 20 to 0 bob fits in the first easeFraction of it, then rests at
 * margin 0 for the rest.
 */
class CosineInterpolator implements TimeInterpolator {

    final BottomMarginAnimator owner;

    private float easeFraction;

    public CosineInterpolator(BottomMarginAnimator owner, float easeFraction){
        this.owner = owner;
        // A negative fraction is treated as its magnitude.
        this.easeFraction = Math.abs(easeFraction);
    }

    // Eases from 0 to 1 over the first easeFraction of the cycle, then holds at 1.
    @Override
    public float getInterpolation(float input) {

        if(input<=easeFraction){
            // Input 0 gives cos(pi), so 0. Input easeFraction gives cos(2pi), so 1. Halfway gives
            // 0.5, which is the margin peak.
            return (float)((0.5f * (1 + Math.cos(Math.PI * (1.0f + input / easeFraction)))));
        }else{
            return 1;
        }
    }
}
