/*
 * Click listener that only dismisses the scan screen's update dialog.
 */
package tv.dorbetro.helper.phone.activity;

import android.view.View;

final class ScanDismissListener implements
 android.view.View.OnClickListener {
	final ScanMainActivity activity;
	ScanDismissListener(ScanMainActivity activity){
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		activity. updateDialog.dismiss();
	}

}
