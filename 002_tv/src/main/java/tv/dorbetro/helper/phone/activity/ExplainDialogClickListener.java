/*
 * Handles clicks in the adb explanation screen's error dialog. It always dismisses the dialog,
 * then either closes the screen or shows the list fragment, as fixed by finishOnClick at
 * construction.
 */
package tv.dorbetro.helper.phone.activity;

import android.view.View;

final class ExplainDialogClickListener implements
		android.view.View.OnClickListener {

	final OpenTVAdbExplainAcitivy activity;
	final boolean finishOnClick;
	ExplainDialogClickListener(OpenTVAdbExplainAcitivy activity, boolean finishOnClick){
		this.activity = activity;
		this.finishOnClick = finishOnClick;
	}
	@Override
	public void onClick(View v) {
        activity.errorDialog.dismiss();
        if (finishOnClick) {
            activity.finish();
        } else {
        	activity.showListFragment();
        }

	}

}
