/*
 * Maps animation progress onto a half cosine wave: 0 gives 0, width/2 gives 0.5 and width gives 1.
 * Any input past width stays at 1.
 */
package tv.dorbetro.helper.phone.widget;

import android.animation.TimeInterpolator;

final class CosineInterpolator implements TimeInterpolator {
    private final float width;
    final JumpingBeansSpan span;

    public CosineInterpolator(JumpingBeansSpan span, float width) {
        this.span = span;
        this.width = Math.abs(width);
    }

    @Override
    public final float getInterpolation(float input) {
        if (input <= width) {
            return (float) (Math.cos(Math.PI * (1f + input / width)) / 2.0) + 0.5f;
        } else {
            return 1.f;
        }
    }

}
