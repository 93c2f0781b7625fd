/*
 * Handles address-loading results for the owning screen. Message 1 fills the adapter with
 * provinces at level 0, or with districts at any other level. Message 2 shows the error text
 * stored under "detail". Nothing runs once getOwner gives null.
 */
package tv.dorbetro.helper.phone.activity;

import android.os.Message;
import android.widget.Toast;

import mobi.ralvoto.common.WeakHandler;

final class AddressSelectHandler extends WeakHandler<AddressSelectActivity> {
	
	public AddressSelectHandler(AddressSelectActivity activity){
		super(activity);
	}
	
	@Override
	public void handleMessage(Message msg) {
		AddressSelectActivity activity = getOwner();
		if( activity == null){
			return;
		}
		
		// The loading dialog is hidden on both cases, but any other message code leaves it
		// showing.
		switch (msg.what) {
		case 1:
			if (activity.level == 0) {
				activity.adapter.setData(activity.provinces);
			} else {
				activity.adapter.setData(activity.districts);
			}
			activity.loadingDialog.hide();
			activity.adapter.notifyDataSetChanged();
			break;
		case 2:
			activity.loadingDialog.hide();
			Toast.makeText(activity, msg.getData().getString("detail"), Toast.LENGTH_SHORT)
					.show();
			break;
		}

	}
}
