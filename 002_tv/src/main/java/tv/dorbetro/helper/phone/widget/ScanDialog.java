/*
 * Holds the spans made by JumpingBeansBuilder and the view they sit in, so a caller can end the
 * ellipsis animation. The view is weakly referenced; if it has been collected, stop only halts the
 * spans.
 */
package tv.dorbetro.helper.phone.widget;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.widget.TextView;

import java.lang.ref.WeakReference;

/**
 * Controller for a set of JumpingBeansSpans.
 */
public final class ScanDialog {
    private final JumpingBeansSpan[] spans;
    private final WeakReference<TextView> viewRef;

    ScanDialog(JumpingBeansSpan[] spans, TextView view) {
        this.spans = spans;
        this.viewRef = new WeakReference<TextView>(view);
    }

    /**
     * Stop all of the spans if they are still animating.
     */
    public final void stop() {
        for (JumpingBeansSpan span : spans) {
            if (span != null) {
                span.stopAnimation();
            }
        }

        final TextView view = viewRef.get();
        if (view != null) {
            CharSequence text = view.getText();
            if (text instanceof Spanned) {
                Spanned spanned = (Spanned) text;
                // Rebuilding from the plain string drops every span. All spans that are not
                // JumpingBeansSpan are then copied back with their original start, end and flags,
                // so other styling survives.
                SpannableStringBuilder builder = new SpannableStringBuilder(spanned.toString());
                for (Object spanObj : spanned.getSpans(0, spanned.length(), Object.class)) {
                    if (!(spanObj instanceof JumpingBeansSpan)) {
                        builder.setSpan(spanObj, spanned.getSpanStart(spanObj), spanned.getSpanEnd(spanObj),
                                        spanned.getSpanFlags(spanObj));
                    }
                }
                view.setText(builder);
            }
        }
    }

}
