/*
 * A step row that shows an AppItem as "id. label" in its title and the item's icon in its image
 * view. bind stores the item and fills both views. It returns whether an icon was set, so the
 * caller can tell a row with an image from one without. The child views are found in
 * onFinishInflate, so bind must run after inflation.
 */
package tv.dorbetro.helper.phone.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.landatia.helper.phone.R;

import tv.dorbetro.helper.phone.model.AppItem;

public class OpenTVAdbStepItem extends LinearLayout {

    private AppItem stepInfo ;

    private TextView titleView;
    private ImageView iconView;

	public OpenTVAdbStepItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public OpenTVAdbStepItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public OpenTVAdbStepItem(Context context) {
		super(context);

	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		titleView = (TextView) findViewById(R.id.step_title);
		iconView = (ImageView) findViewById(R.id.step_img);
	}

	/**
	 * The stored item is replaced even when null; in that case neither view is changed and the
	 * method returns false.
	 */
	public boolean bind(AppItem stepInfo) {
        this.stepInfo = stepInfo;
        bindTitle();
		return bindImg();
	}

	public void bindTitle() {
		if(stepInfo != null) {
			titleView.setText(stepInfo.getId() + ". " + stepInfo.getLabel());
		}
	}

	/**
	 * Returns false and keeps the previous image when the item or its icon is null, so a reused
	 * row can still show an old icon.
	 */
	public boolean bindImg() {
        boolean hasImg= false;
        if(stepInfo != null && stepInfo.getIcon() != null) {
            hasImg=true;
			iconView.setImageDrawable(stepInfo.getIcon());
        }

        return hasImg;
    }

	/**
	 * @return the iconView
	 */
	public ImageView getImageView() {
		return iconView;
	}
}
