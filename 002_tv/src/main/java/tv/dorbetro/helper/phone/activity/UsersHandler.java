/*
 * On message 11, refreshes the user list and shows either the divider or the empty-state text,
 * depending on whether the activity's users list has any entries.
 */
package tv.dorbetro.helper.phone.activity;

import android.os.Message;
import android.view.View;

import mobi.ralvoto.common.WeakHandler;

final class UsersHandler extends WeakHandler<UsersActivity> {

	public UsersHandler(UsersActivity activity) {
		super(activity);
	}
	
	@Override
	public void handleMessage(Message msg) {
		UsersActivity activity = getOwner();
		if(  activity != null){
			switch( msg.what){
			case 11:
				activity.adapter.notifyDataSetChanged();
				if( activity.users.size() > 0){
					activity.divider.setVisibility(View.VISIBLE);
					activity.emptyText.setVisibility(View.GONE);
					activity.divider.setVisibility(View.VISIBLE);
				}else{
					activity.divider.setVisibility(View.GONE);
					activity.emptyText.setVisibility(View.VISIBLE);
					activity.divider.setVisibility(View.GONE);
				}
				break;
			}
		}
	}

}
