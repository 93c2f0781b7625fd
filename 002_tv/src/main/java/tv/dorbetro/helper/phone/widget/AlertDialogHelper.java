/*
 * Builds a centred, non-cancelable text dialog with a title, body and one or two buttons, all in a
 * shared typeface. Dialog runs onCreate during the first show, and onCreate is where the views are
 * looked up. The show methods therefore call super.show before attaching click listeners or hiding
 * views. The setters for title, content and button text also need those views, so they work only
 * once the dialog has been shown.
 */
package tv.dorbetro.helper.phone.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.landatia.helper.phone.R;

import tv.dorbetro.helper.phone.util.FileUtil;

public final class AlertDialogHelper extends Dialog {

    private LinearLayout wrapper;

    private boolean backBlocked = true;

    private TextView cancelButton = null;
    private TextView okButton = null;
    private TextView title = null;
    private TextView content = null;
    private Typeface typeface;

    public AlertDialogHelper(Context context) {
        super(context, R.style.rotation_load_dialog);
    }

    @Override
    protected final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.text_dialog);
        getWindow().getAttributes().gravity = Gravity.CENTER;
        // The width is the screen width less 40 raw pixels, with no density scaling; a 1080-pixel
        // screen gives 1040.
        getWindow().getAttributes().width = FileUtil.getScreenWidth(getContext()) - 40;
        wrapper = (LinearLayout) findViewById(R.id.wrapper);

        cancelButton = (TextView) findViewById(R.id.cancel);
        okButton = (TextView) findViewById(R.id.ok);
        title = (TextView) findViewById(R.id.title);
        content = (TextView) findViewById(R.id.content);

        typeface = FileUtil.getTypeface(getContext());

        cancelButton.setTypeface(typeface);
        okButton.setTypeface(typeface);
        title.setTypeface(typeface);
        content.setTypeface(typeface);

        wrapper.setBackgroundResource(R.drawable.ios7_style_dialog_bg);

        // Touching outside or pressing back does not cancel through the framework; back is handled
        // in onKeyUp instead.
        setCancelable(false);
    }


    public final void showWithButtons(View.OnClickListener cancelListener, View.OnClickListener okListener) {
        super.show();
        cancelButton.setOnClickListener(cancelListener);
        okButton.setOnClickListener(okListener);
    }

    public final void showWithOkButton(View.OnClickListener okListener) {
        super.show();
        // The divider is hidden along with the cancel button so the ok button stands alone.
        cancelButton.setVisibility(View.GONE);
        findViewById(R.id.tv_divider).setVisibility(View.GONE);
        okButton.setOnClickListener(okListener);
    }

    @Override
    public final void dismiss() {
        super.dismiss();
    }

    @Override
    public final boolean onKeyUp(int keyCode, KeyEvent keyEvent) {
        // Only the first key-up dismisses, and only when backBlocked is false.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (keyEvent.getRepeatCount() == 0) && !backBlocked) {
            super.dismiss();
        }

        return super.onKeyUp(keyCode, keyEvent);
    }

    /**
     * This overloads Dialog.setTitle for String and writes into the layout's own title view, not
     * the window title.
     */
    public final void setTitle(String value) {
        this.title.setText(value);
    }

    public final void setContent(String value) {
        this.content.setText(value);
    }

    public final void setOkText(String value) {
        this.okButton.setText(value);
    }

    public final void setCancelText(String value) {
        this.cancelButton.setText(value);
    }
}
