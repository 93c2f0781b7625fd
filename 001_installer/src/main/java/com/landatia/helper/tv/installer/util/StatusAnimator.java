/*
 * Stops the dot animation set up by StatusAnimatorBuilder: each span's animator is cancelled, then
 * the TextView gets back its text with the JumpingBeansSpan ranges dropped and every other span
 * kept.
 */
package com.landatia.helper.tv.installer.util;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.widget.TextView;

import java.lang.ref.WeakReference;

public final class StatusAnimator {

    private final JumpingBeansSpan[] spans;
    private final WeakReference<TextView> viewRef;

    /**
     * Package-private, so instances come from StatusAnimatorBuilder.build.
     */
    StatusAnimator(JumpingBeansSpan[] spans, TextView view) {
        this.spans = spans;
        viewRef = new WeakReference<>(view);
    }

    public final void stop() {
        for (JumpingBeansSpan span : spans) {
            if (span != null) {
                span.cancelAnimation();
            }
        }
        // The spans are cancelled even when the view has been collected; only the text reset needs
        // the view.
        TextView textView = viewRef.get();
        if (textView != null) {
            CharSequence text = textView.getText();
            if (text instanceof Spanned) {
                Spanned spannable = (Spanned) text;
                // The builder starts from the plain characters, and each non-jumping span is then
                // copied back with its original start, end and flags.
                SpannableStringBuilder finalText = new SpannableStringBuilder(spannable.toString());
                for (Object span : spannable.getSpans(0, spannable.length(), Object.class)) {
                    if (!(span instanceof JumpingBeansSpan)) {
                        finalText.setSpan(span, spannable.getSpanStart(span), spannable.getSpanEnd(span), spannable.getSpanFlags(span));
                    }
                }
                textView.setText(finalText);
            }
        }
    }
}
