/*
 * Makes a stretch of text bob up and down by animating the baseline shift that SuperscriptSpan
 * would otherwise apply. The first measure or draw pass starts an endless ValueAnimator running
 * from 0 to half the font ascent and back to 0, and each update stores the value and invalidates
 * the TextView so the next pass applies it. A start delay of charIndex times delayUnit staggers
 * spans on consecutive characters. The view is held weakly: a collected view cancels the
 * animation, and a view without a parent restarts it from zero.
 */
package com.landatia.helper.tv.installer.util;

import android.animation.ValueAnimator;
import android.text.TextPaint;
import android.text.style.SuperscriptSpan;
import android.widget.TextView;

import java.lang.ref.WeakReference;

final class JumpingBeansSpan extends SuperscriptSpan implements ValueAnimator.AnimatorUpdateListener {

    private final float amplitude;
    private final int delay;
    private final int duration;
    private final WeakReference<TextView> viewRef;
    private ValueAnimator animator;
    private int baselineShift;

    public JumpingBeansSpan(TextView view, int duration, int charIndex, int delayUnit, float amplitude) {
        viewRef = new WeakReference<>(view);
        delay = (delayUnit * charIndex);
        this.duration = duration;
        this.amplitude = amplitude;
    }

    @Override
    public final void updateMeasureState(TextPaint textPaint) {
        startAnimation(textPaint);
        // Super is not called, so SuperscriptSpan's fixed shift is replaced by the animated value.
        textPaint.baselineShift = baselineShift;
    }

    @Override
    public final void updateDrawState(TextPaint textPaint) {
        startAnimation(textPaint);
        textPaint.baselineShift = baselineShift;
    }

    private void startAnimation(TextPaint paint) {
        // Only the first call creates the animator; later measure and draw calls just reuse the
        // stored shift.
        if (animator != null) {
            return;
        }
        // Ascent is negative, so the shift raises the text; an ascent of -41.5 is cast to -41
        // first, then integer-divided to -20.
        baselineShift = (int) paint.ascent() / 2;
        animator = ValueAnimator.ofInt(0, baselineShift, 0);
        animator.setDuration(duration).setStartDelay(delay);
        animator.setInterpolator(new CosineInterpolator(this, amplitude));
        // Each cycle runs 0, shift, 0.
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.addUpdateListener(this);
        animator.start();
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        TextView textView = viewRef.get();
        if (textView == null) {
            cancelAnimation();
        } else if (textView.getParent() != null) {
            // The animator was made with ofInt, so the animated value is an Integer and its string
            // parses back exactly.
            baselineShift = Integer.parseInt(animation.getAnimatedValue().toString());
            textView.invalidate();
        } else {
            // Rewinding to 0 and restarting keeps the animation going from the start while the
            // view is detached.
            animation.setCurrentPlayTime(0);
            animation.start();
        }
    }

    /**
     * The animator field stays non-null after this, so startAnimation never makes a new one and
     * the span stops moving for good.
     */
    final void cancelAnimation() {
        if (animator != null) {
            animator.cancel();
            animator.removeAllListeners();
        }
        if (viewRef.get() != null) {
            viewRef.clear();
        }
    }
}
