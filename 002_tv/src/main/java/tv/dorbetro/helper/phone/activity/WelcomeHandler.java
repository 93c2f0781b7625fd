/*
 * Handler bound to the welcome screen; it passes each message to the base class and acts on none
 * itself.
 */
package tv.dorbetro.helper.phone.activity;

import android.os.Message;

import mobi.ralvoto.common.WeakHandler;

final class WelcomeHandler extends WeakHandler<WelcomeActivity>{
	
	public WelcomeHandler(WelcomeActivity activity){
		super(activity);
	}
	
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		WelcomeActivity activity = getOwner();
		if ( activity == null){
			return;
		}
	}
	
	
}
