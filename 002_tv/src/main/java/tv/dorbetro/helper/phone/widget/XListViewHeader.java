package tv.dorbetro.helper.phone.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.landatia.helper.phone.R;

/**
 * Pull-to-refresh header of XListView: a hint, the last refresh time, an arrow and a frame-animated
 * progress image. It starts with no visible height; XListView opens it as the list is pulled down.
 */
public class XListViewHeader extends LinearLayout {
    /**
     * setState compares against these values, and any other int acts as STATE_NORMAL.
     */
    public final static int STATE_NORMAL = 0;
    public final static int STATE_READY = 1;
    public final static int STATE_REFRESHING = 2;

    private LinearLayout mContainer;
    private ImageView mArrowImageView;
    private ImageView mProgressBar;
    private TextView mHintTextView;
    private AnimationDrawable animation = null;

    public XListViewHeader(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        // The header starts with height 0, so nothing shows until the list is pulled down.
        LayoutParams lp = new LayoutParams(LayoutParams.FILL_PARENT, 0);
        // Inflated without a root, so the XML root's layout params are dropped and lp is used
        // instead.
        mContainer = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.xlistview_header, null);
        addView(mContainer, lp);
        setGravity(Gravity.BOTTOM);

        // These lookups work only after addView, once the inflated views are children of this
        // layout.
        mArrowImageView = (ImageView) findViewById(R.id.xlistview_header_arrow);
        mHintTextView = (TextView) findViewById(R.id.xlistview_header_hint_textview);
        mProgressBar = (ImageView) findViewById(R.id.xlistview_header_progressbar);
        // The progress image's background must be an AnimationDrawable, or this cast throws.
        animation = (AnimationDrawable) mProgressBar.getBackground();
    }

    /**
     * STATE_READY turns the arrow over and asks to release; STATE_REFRESHING swaps the arrow for
     * the running progress image; any other value is the normal pull hint.
     */
    public void setState(int state) {
        if (state == STATE_REFRESHING) {
            mArrowImageView.setVisibility(View.INVISIBLE);
            mProgressBar.setVisibility(View.VISIBLE);
            animation.start();
            mHintTextView.setText(R.string.xlistview_header_hint_loading);
        } else {
            // Stopping an animation that is not running does nothing, so every non-refreshing
            // state can call this.
            animation.stop();
            mProgressBar.setVisibility(View.INVISIBLE);
            mArrowImageView.setVisibility(View.VISIBLE);
            // The rotation is absolute, so repeated READY calls leave the arrow at 180 and do not
            // keep turning it.
            mArrowImageView.setRotation(state == STATE_READY ? 180 : 0);
            mHintTextView.setText(state == STATE_READY ? R.string.xlistview_header_hint_ready
                    : R.string.xlistview_header_hint_normal);
        }
    }

    /**
     * Negative heights count as 0.
     */
    public void setVisiableHeight(int height) {
        // A negative height would read as a LayoutParams constant: -1 is MATCH_PARENT and -2 is
        // WRAP_CONTENT.
        if (height < 0) height = 0;
        LayoutParams lp = (LayoutParams) mContainer.getLayoutParams();
        lp.height = height;
        mContainer.setLayoutParams(lp);
    }

    public int getVisiableHeight() {
        // Gives the height last set, not the measured one. After setVisiableHeight(40) it is 40
        // even before layout.
        return ((LayoutParams) mContainer.getLayoutParams()).height;
    }
}
