/*
 * Dismisses the main screen's update dialog, then starts a view intent for the given url in a new
 * task, through the passed activity.
 */
package tv.dorbetro.helper.phone.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

final class MainOpenUrlListener implements android.view.View.OnClickListener {
	final MainActivity mainActivity ;
	final String url ;
	final Activity activity;
	MainOpenUrlListener(MainActivity mainActivity, String url, Activity activity){
		this.mainActivity = mainActivity;
		this.url = url;
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		// The dialog is dismissed before the intent starts.
		mainActivity.updateDialog.dismiss();
		Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(url));
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		activity.startActivity(intent);

	}

}
