/*
 * Hides the detail screen's progress dialog for any message, and on 1001 also switches to the
 * normal fragment. Nothing runs once getOwner gives null.
 */
package tv.dorbetro.helper.phone.activity;

import android.os.Message;

import mobi.ralvoto.common.WeakHandler;

final class UserDetailHandler extends WeakHandler<UserDetailActivity> {

	public UserDetailHandler(UserDetailActivity activity) {
		super(activity);
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		UserDetailActivity activity = getOwner();
		if(activity == null){
			return;
		}
		activity. progressDialog.hide();
		
		if (msg.what == 1001) {
			activity.progressDialog.hide();
			activity.showNormalFragment();
		} 
	}
	
	

}
