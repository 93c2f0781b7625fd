package tv.dorbetro.helper.phone.activity;

import android.view.View;

/**
 * Skips waiting by dismissing the dialog and navigating onward at once.
 */
final class WelcomeSkipListener implements android.view.View.OnClickListener {
	final WelcomeActivity activity;
	WelcomeSkipListener(WelcomeActivity activity){
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		activity.progressDialog.dismiss();
		
		activity.navigateNext(activity);  
		activity.finish();

	}

}
