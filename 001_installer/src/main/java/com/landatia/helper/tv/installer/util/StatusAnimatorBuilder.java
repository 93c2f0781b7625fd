/*
 * Sets up an animated "..." on a TextView. setTextView must be called first: it normalises the
 * view's text so it ends in exactly three dots and marks those dots as the range to animate. build
 * then puts one JumpingBeansSpan on each dot with staggered start delays, sets the spanned text on
 * the view, and returns a StatusAnimator that stops it. The single-span branch in build is not
 * taken once setTextView has set perCharacter.
 */
package com.landatia.helper.tv.installer.util;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.widget.TextView;

public final class StatusAnimatorBuilder {

    private final float amplitude = 0.5f;
    private final int duration = 1500;
    private int delayUnit = -1;
    private int startIndex;
    private int endIndex;
    private CharSequence text;
    private TextView textView;
    private boolean perCharacter;

    public final StatusAnimatorBuilder setTextView(TextView textView) {
        if (textView == null) {
            throw new NullPointerException("The textView must not be null");
        }
        CharSequence referenceText = !TextUtils.isEmpty(textView.getText()) ? textView.getText() : "";
        // A trailing "…" character is dropped and then "..." is appended unless already present,
        // so "Loading…" and "Loading" both become "Loading...", and empty text becomes "...".
        if (referenceText.length() > 0 && referenceText.subSequence(referenceText.length() - 1, referenceText.length()).equals("…")) {
            referenceText = referenceText.subSequence(0, referenceText.length() - 1);
        }
        if (referenceText.length() < 3 || !TextUtils.equals(referenceText.subSequence(referenceText.length() - 3, referenceText.length()), "...")) {
            referenceText = new SpannableStringBuilder(referenceText).append("...");
        }
        perCharacter = true;
        this.textView = textView;
        // For "Loading..." of length 10 the range is 7 to 10, the three dots.
        startIndex = referenceText.length() - 3;
        endIndex = referenceText.length();
        text = referenceText;
        return this;
    }

    public final StatusAnimator build() {
        SpannableStringBuilder mutableText = new SpannableStringBuilder(text);
        JumpingBeansSpan[] spans;
        if (!perCharacter) {
            spans = new JumpingBeansSpan[]{new JumpingBeansSpan(textView, duration, 0, 0, amplitude)};
            mutableText.setSpan(spans[0], startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            if (delayUnit == -1) {
                // With three dots, 1500 / (3 * 3) gives 166 ms by integer division, so the dots
                // start at 0, 166 and 332 ms.
                delayUnit = duration / ((endIndex - startIndex) * 3);
            }
            spans = new JumpingBeansSpan[(endIndex - startIndex)];
            for (int i = startIndex; i < endIndex; i++) {
                JumpingBeansSpan span = new JumpingBeansSpan(textView, duration, i - startIndex, delayUnit, amplitude);
                // Each span covers one character, and exclusive-exclusive flags keep text inserted
                // at its edges outside the span.
                mutableText.setSpan(span, i, i + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spans[i - startIndex] = span;
            }
        }
        textView.setText(mutableText);
        return new StatusAnimator(spans, textView);
    }
}
