package tv.dorbetro.helper.phone.activity;

import android.view.View;

/**
 * The dialog's OK: dismisses it, opens the system settings and closes the welcome screen.
 */
final class WelcomeSkipListener implements android.view.View.OnClickListener {
	final WelcomeActivity activity;
	WelcomeSkipListener(WelcomeActivity activity){
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		activity.networkDialog.dismiss();
		
		WelcomeActivity.openSettings(activity);  
		activity.finish();

	}

}
