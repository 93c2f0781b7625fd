/*
 * Footer view for a list that shows either a hint text or a frame-animated progress image. Both
 * constructors inflate the footer layout through initView, so every method can rely on the views
 * and the animation existing. setState and the normal/loading pair switch what is shown.
 * setBottomMargin, hide and show resize the footer through the content view's layout params.
 */
package tv.dorbetro.helper.phone.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.landatia.helper.phone.R;

public class XListViewFooter extends LinearLayout {
    public final static int STATE_NORMAL = 0;
    public final static int STATE_READY = 1;
    public final static int STATE_LOADING = 2;

    private Context mContext;

    private View mContentView;
    private ImageView mProgressBar;
    private TextView mHintView;
    private AnimationDrawable animation = null;

    public XListViewFooter(Context context) {
        super(context);
        initView(context);
    }

    public XListViewFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Hint and spinner are reset first, then one of them is shown. Any state other than READY or
     * LOADING, including NORMAL, shows the load-more hint.
     */
    public void setState(int state) {
        mHintView.setVisibility(View.INVISIBLE);
        animation.stop();
        mProgressBar.setVisibility(View.INVISIBLE);


        if (state == STATE_READY) {
            mHintView.setVisibility(View.VISIBLE);
            mHintView.setText(R.string.cc_xlistview_footer_hint_ready);
        } else if (state == STATE_LOADING) {
            mProgressBar.setVisibility(View.VISIBLE);
            animation.start();
        } else {
            mHintView.setVisibility(View.VISIBLE);
            mHintView.setText(R.string.ed_more);
        }
    }

    public void setBottomMargin(int height) {
        // Negative heights are ignored and the current margin is kept; zero is accepted.
        if (height < 0) return;
        LayoutParams lp = (LayoutParams) mContentView.getLayoutParams();
        lp.bottomMargin = height;
        mContentView.setLayoutParams(lp);
    }

    public int getBottomMargin() {
        LayoutParams lp = (LayoutParams) mContentView.getLayoutParams();
        return lp.bottomMargin;
    }

    /**
     * normal status
     */
    public void normal() {
        // Unlike setState, normal and loading change visibility only and keep whatever hint text
        // was last set.
        mHintView.setVisibility(View.VISIBLE);
        animation.stop();
        mProgressBar.setVisibility(View.GONE);
    }


    /**
     * loading status
     */
    public void loading() {
        mHintView.setVisibility(View.GONE);
        mProgressBar.setVisibility(View.VISIBLE);

        animation.start();
    }

    /**
     * hide footer
     */
    public void hide() {
        LayoutParams lp = (LayoutParams) mContentView.getLayoutParams();
        // A zero height keeps the footer attached to the list while it takes no space; show
        // restores WRAP_CONTENT.
        lp.height = 0;
        mContentView.setLayoutParams(lp);
    }

    /**
     * show footer
     */
    public void show() {
        LayoutParams lp = (LayoutParams) mContentView.getLayoutParams();
        lp.height = LayoutParams.WRAP_CONTENT;
        mContentView.setLayoutParams(lp);
    }

    private void initView(Context context) {
        mContext = context;
        // The layout is inflated without a parent, so its layout params are assigned after
        // addView.
        LinearLayout moreView = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.xlistview_footer, null);
        addView(moreView);
        moreView.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));

        mContentView = moreView.findViewById(R.id.xlistview_footer_content);
        mProgressBar = (ImageView) moreView.findViewById(R.id.xlistview_footer_progressbar);
        mHintView = (TextView) moreView.findViewById(R.id.xlistview_footer_hint_textview);

        // The spinner image's background must be an AnimationDrawable; every state method reuses
        // this one instance.
        animation = (AnimationDrawable) mProgressBar.getBackground();
    }

}
