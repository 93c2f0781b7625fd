/*
 * Finishes registration for the owning screen and hides the progress dialog for any message.
 * Message 101 returns RESULT_OK with the phone number under "seid" and closes the screen. Message
 * 102 shows the error text and keeps the screen open.
 */
package tv.dorbetro.helper.phone.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.widget.Toast;

import mobi.ralvoto.common.WeakHandler;

final class RegistResultHandler extends WeakHandler<RegistActivity> {

	public RegistResultHandler(RegistActivity activity) {
		super(activity);
	}
	
	@Override
	public void handleMessage(Message msg) {
		RegistActivity activity = getOwner();
		if (activity != null){
			activity.progressDialog.hide();
			switch (msg.what) {
			case 101:
				Intent data = new Intent();
				data.putExtra("seid", activity.phoneNumber);
				activity.setResult(Activity.RESULT_OK, data);
				activity.finish();
				break;
			case 102:
				Toast.makeText(activity,msg.getData().getString("detail"), Toast.LENGTH_SHORT).show();
				break;
			}
		}
	}
}
