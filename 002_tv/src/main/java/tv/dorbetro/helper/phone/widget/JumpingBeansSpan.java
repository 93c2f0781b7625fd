/*
 * Makes a span of a TextView bob up and down by animating the paint's baseline shift. The animator
 * is created the first time the text is measured or drawn. Each update stores a new shift and
 * invalidates the view, which then redraws with it. Its start is delayed by index times delay,
 * e.g. index 3 with delay 100 starts at 300 ms, so successive spans jump in turn.
 */
package tv.dorbetro.helper.phone.widget;

import android.animation.ValueAnimator;
import android.text.TextPaint;
import android.text.style.SuperscriptSpan;
import android.widget.TextView;

import java.lang.ref.WeakReference;

final class JumpingBeansSpan extends SuperscriptSpan implements ValueAnimator.AnimatorUpdateListener {
    private final WeakReference<TextView> viewRef;
    private final int duration;
    private final float speed;
    private final int startDelay;
    private int baselineShift;
    private ValueAnimator animator;

    public JumpingBeansSpan(TextView textView, int duration, int index, int delay, float speed) {
        viewRef = new WeakReference<TextView>(textView);
        startDelay = index * delay;
        this.duration = duration;
        this.speed = speed;
    }

    @Override
    public final void updateMeasureState(TextPaint textPaint) {
        startAnimation(textPaint);
        textPaint.baselineShift = baselineShift;
    }

    @Override
    public final void updateDrawState(TextPaint textPaint) {
        startAnimation(textPaint);
        textPaint.baselineShift = baselineShift;
    }

    private void startAnimation(TextPaint textPaint) {
        if (animator == null) {
            // ascent() is negative, so the shift raises the text. The cast happens before the
            // division, e.g. -21.5 becomes -21 and then -10.
            baselineShift = (int) textPaint.ascent() / 2;
            animator = ValueAnimator.ofInt(0, baselineShift, 0);
            animator.setDuration(duration).setStartDelay(startDelay);
            animator.setInterpolator(new CosineInterpolator(this, speed));
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.setRepeatMode(ValueAnimator.RESTART);
            animator.addUpdateListener(this);
            animator.start();
        }
    }

    // android.animation.ValueAnimator$AnimatorUpdateListener
    @Override
    public final void onAnimationUpdate(ValueAnimator animator) {
        TextView view = viewRef.get();
        if (view != null) {
            // A view without a parent is not redrawn; the animation restarts from zero instead.
            if ((view.getParent() != null)) {
                baselineShift = Integer.parseInt(animator.getAnimatedValue().toString());
                view.invalidate();
            } else {
                animator.setCurrentPlayTime(0L);
                animator.start();
            }
        } else {
            // Once the TextView has been collected there is nothing left to animate.
            stopAnimation();
        }
    }
    

    final void stopAnimation() {
        if (animator != null) {
            animator.cancel();
            animator.removeAllListeners();
        }
        if (viewRef.get() != null) {
            viewRef.clear();
        }
    }
}
