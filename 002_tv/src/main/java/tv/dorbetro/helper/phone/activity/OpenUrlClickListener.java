/*
 * Dismisses the scan screen's update dialog, then starts a view intent for the given url in a new
 * task, through the passed activity.
 */
package tv.dorbetro.helper.phone.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

final class OpenUrlClickListener implements android.view.View.OnClickListener {
	final ScanMainActivity scanActivity ;
	final String url ;
	final Activity activity;
	OpenUrlClickListener(ScanMainActivity scanActivity, String url, Activity activity){
		this.scanActivity = scanActivity;
		this.url = url;
		this.activity = activity;
	}
	

	@Override
	public void onClick(View v) {
		// The dialog is dismissed first, so it is already gone if starting the intent throws.
		scanActivity.updateDialog.dismiss();
		Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(url));
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		activity.startActivity(intent);

	}
	

}
