/*
 * Sends the user to the guide screen on the first start and to the main screen on every later
 * start, then closes the welcome screen.
 */
package tv.dorbetro.helper.phone.activity;

import android.content.Intent;

import tv.dorbetro.helper.phone.util.PrefsUtil;

final class WelcomeNavigationRunnable implements Runnable {
	final WelcomeActivity activity;
	WelcomeNavigationRunnable(WelcomeActivity activity){
		this.activity = activity;
	}
	@Override
	public void run() {
		boolean isFirstStart = PrefsUtil.getBoolean(activity,
				"is_first_start", true);

		Intent intent;
		if (isFirstStart) {
			// The flag is written before the guide starts, so the next launch goes to the main
			// screen even if the guide is left early.
			PrefsUtil.putValue(activity, "is_first_start", false);
			intent = new Intent(activity, GuideActivity.class);
			activity.startActivity(intent);
		} else {
			intent = new Intent(activity, MainActivity.class);
			activity.startActivity(intent);

		}
		activity.finish();
	}
}
