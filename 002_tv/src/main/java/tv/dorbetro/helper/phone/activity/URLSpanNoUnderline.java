/*
 * A URL span that keeps its link behaviour but draws its text in the app's hyperlink color with no
 * underline; OneClickInstallActivity puts it in place of the spans parsed from its help text.
 */
package tv.dorbetro.helper.phone.activity;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.URLSpan;

import com.landatia.helper.phone.R;

class URLSpanNoUnderline extends URLSpan {
    Context context;
    
    final OneClickInstallActivity activity;

	/**
	 * OneClickInstallActivity passes the same activity instance as both activity and context.
	 */
	public URLSpanNoUnderline(OneClickInstallActivity activity, String url, Context context) {
		super(url);
		this.activity = activity;
		this.context = context;
	}

	@Override
    public void updateDrawState(TextPaint ds) {
             super.updateDrawState(ds);
             // Runs after super, which applies the default link color and underline, so these two
             // settings replace those defaults.
             ds.setColor(context.getResources().getColor(R.color.color_hyperlink));
             ds.setUnderlineText(false);
      }
}
