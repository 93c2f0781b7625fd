/*
 * Click listener that only dismisses the main screen's update dialog and leaves the screen open.
 */
package tv.dorbetro.helper.phone.activity;

import android.view.View;

final class MainDismissListener implements android.view.View.OnClickListener {
	final MainActivity activity;
	MainDismissListener(MainActivity activity){
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		activity. updateDialog.dismiss();
	}

}
