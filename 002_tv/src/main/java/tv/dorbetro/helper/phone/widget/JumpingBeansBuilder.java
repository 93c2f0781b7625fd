/*
 * Prepares a TextView's text for an animated ellipsis. appendEllipsis normalises the trailing dots
 * and records their three-character range. build then attaches one animation span per dot, writes
 * the spanned text back to the view and returns a ScanDialog that can stop them. appendEllipsis
 * must run before build, because it is the only shown code that sets the view, the text and the
 * range.
 */
package tv.dorbetro.helper.phone.widget;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.widget.TextView;

/**
 * Builder pattern for creating JumpingBeansSpans.
 */
public final class JumpingBeansBuilder {
    private TextView textView;
    private CharSequence text;
    private float amplitude = 0.5F;
    private int duration = 1500;
    private int charDelay = -1;
    private int start;
    private int end;
    private boolean perCharacter;

    /**
     * Append three dots and create a jumping beans span over top of them.
     */
    public final JumpingBeansBuilder appendEllipsis(TextView textView) {
        if (textView == null) {
            throw new NullPointerException("The textView must not be null");
        }
        CharSequence text = !TextUtils.isEmpty(textView.getText()) ?
                textView.getText() : "";
        // A trailing single ellipsis character is dropped so that it is replaced by three periods
        // rather than doubled.
        if (text.length() > 0 && TextUtils.equals(text.subSequence(text.length() - 1, text.length()), "\u2026")) {
            text = text.subSequence(0, text.length() - 1);
        }
        if (text.length() >= 3 && TextUtils.equals(text.subSequence(text.length() - 3, text.length()), "...")) {
            //Don't re-add.
        } else {
            text = new SpannableStringBuilder(text).append("...");
        }
        perCharacter = true;
        this.textView = textView;
        // For "Loading" the text becomes "Loading..." with length 10, so the dots span 7 to 10.
        this.start = text.length() - 3;
        this.end = text.length();
        this.text = text;
        return this;
    }

    /**
     * Create the JumpingBeansSpan for the given range.
     */
    public final ScanDialog build() {
        final SpannableStringBuilder spanBuilder = new SpannableStringBuilder(text);
        JumpingBeansSpan[] spans;
        if (!perCharacter) {
            spans = new JumpingBeansSpan[]{new JumpingBeansSpan(textView, duration, 0, 0, amplitude)};
            spanBuilder.setSpan(spans[0], start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            if (charDelay == -1) {
                // The default delay splits a third of the duration across the characters: 1500 /
                // (3 * 3) = 166 ms with integer division. The value is kept for later builds.
                charDelay = duration / ((end - start) * 3);
            }
            spans = new JumpingBeansSpan[end - start];
            for (int i = start; i < end; i++) {
                JumpingBeansSpan span = new JumpingBeansSpan(textView, duration, i - start, charDelay, amplitude);
                spanBuilder.setSpan(span, i, i + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spans[i - start] = span;
            }
        }
        textView.setText(spanBuilder);
        return new ScanDialog(spans, textView);
    }

}
