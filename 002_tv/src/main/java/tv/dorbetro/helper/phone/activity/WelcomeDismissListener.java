package tv.dorbetro.helper.phone.activity;

import android.view.View;

/**
 * Dismisses the network dialog and closes the welcome screen.
 */
final class WelcomeDismissListener implements android.view.View.OnClickListener {
	final WelcomeActivity activity;
	WelcomeDismissListener(WelcomeActivity activity){
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		activity.networkDialog.dismiss();
		activity.finish();

	}

}
