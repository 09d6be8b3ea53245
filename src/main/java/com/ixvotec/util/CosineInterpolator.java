package com.ixvotec.util;

import android.animation.TimeInterpolator;

class CosineInterpolator implements TimeInterpolator {

    final BottomMarginAnimator owner;

    private float amplitude;

    public CosineInterpolator(BottomMarginAnimator owner, float amplitude){
        this.owner = owner;
        this.amplitude = Math.abs(amplitude);
    }

    // Eases from 0 to 1 over the first "amplitude" part of the cycle, then holds at 1.
    @Override
    public float getInterpolation(float input) {

        if(input<=amplitude){
            return (float)((0.5f * (1 + Math.cos(Math.PI * (1.0f + input / amplitude)))));
        }else{
            return 1;
        }
    }
}
