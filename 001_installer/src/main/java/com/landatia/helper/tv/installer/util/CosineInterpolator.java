package com.landatia.helper.tv.installer.util;

import android.animation.TimeInterpolator;

final class CosineInterpolator implements TimeInterpolator {

    final JumpingBeansSpan span;
    private final float range;

    public CosineInterpolator(JumpingBeansSpan span, float amplitude) {
        this.span = span;
        range = Math.abs(amplitude);
    }

    @Override
    public final float getInterpolation(float input) {
        // Inputs up to range follow a half cosine from 0 to 1 and later inputs stay at 1; with
        // range 0.5, input 0 gives 0, 0.25 gives 0.5, and 0.5 or more gives 1.
        return (input <= range) ? ((float) (Math.cos((1.0f + input / range) * Math.PI) / 2.0d)) + 0.5f : 1.0f;
    }
}
