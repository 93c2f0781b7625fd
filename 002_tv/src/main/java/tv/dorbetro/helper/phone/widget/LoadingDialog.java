/*
 * Shows a centred, non-cancelable loading dialog with a frame-animated spinner and an optional
 * message. Layout and view lookups happen in onCreate, which runs inside the first show. So show
 * calls super.show before it starts the spinner's AnimationDrawable and checks the message.
 * showWithMessage goes through show and then sets the final visibility and text, because show
 * alone hides the message whenever its current text is blank.
 */
package tv.dorbetro.helper.phone.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.landatia.helper.phone.R;

import java.util.HashSet;

import tv.dorbetro.helper.phone.util.TimeFormatter;

public final class LoadingDialog extends Dialog {

    private Context context;

    private final HashSet listeners = new HashSet();

    private TextView messageView;
    private ImageView progressView;

    private boolean backBlocked = true;

    public LoadingDialog(Context context) {
        super(context, R.style.rotation_load_dialog);
        this.context = context;
    }

    @Override
    protected final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.rotation_load_dialog);
        getWindow().getAttributes().gravity = Gravity.CENTER;

        LinearLayout container = (LinearLayout) findViewById(R.id.ios_load_progress_ll);
        if (container != null) {
            // The padding comes from TimeFormatter and is applied equally to all four sides.
            int spacing = TimeFormatter.getDialogPadding(context);
            container.setPadding(spacing, spacing, spacing, spacing);
        }

        messageView = (TextView) findViewById(R.id.ios_load_progress_textview);
        progressView = (ImageView) findViewById(R.id.ios_load_progress_imageview);

        container.setBackgroundResource(R.drawable.delete_rounded_loading);

        messageView.setTextColor(Color.WHITE);

        setCancelable(false);
    }

    @Override
    public final void show() {
        super.show();

        // The image view's background must be an AnimationDrawable, or this cast throws.
        AnimationDrawable animation = (AnimationDrawable) progressView.getBackground();
        animation.start();

        // Text that is only whitespace counts as blank here, so "  " also hides the view.
        if (TextUtils.isEmpty(messageView.getText().toString().trim())) {
            messageView.setVisibility(View.GONE);
        }
    }

    public final void showWithMessage(String message) {
        show();
        if (TextUtils.isEmpty(message)) {
            messageView.setVisibility(View.GONE);
        } else {
            // show may have hidden the view while its text was still blank.
            messageView.setVisibility(View.VISIBLE);
            messageView.setText(message);
        }
    }

    @Override
    public final void dismiss() {
        super.dismiss();
    }

    @Override
    public final boolean onKeyUp(int keyCode, KeyEvent keyEvent) {
        HashSet clone;
        // The listener set is cloned under its own lock, so the loop works on a snapshot that
        // other threads cannot change mid-iteration.
        synchronized (listeners) {
            clone = (HashSet) listeners.clone();
        }
        for (Object listener : clone) {
        }

        if (keyCode == KeyEvent.KEYCODE_BACK && keyEvent.getRepeatCount() == 0 && !backBlocked) {
            super.dismiss();
        }

        return super.onKeyUp(keyCode, keyEvent);
    }
}
