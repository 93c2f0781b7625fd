package tv.dorbetro.helper.phone.fragment;

import android.os.Bundle;
import android.os.Message;

import tv.dorbetro.helper.phone.util.AppLog;
import tv.dorbetro.helper.xmpp.PushResult;
import tv.dorbetro.helper.xmpp.PushResultType;
import tv.dorbetro.helper.xmpp.UserAccount;
import tv.dorbetro.helper.xmpp.XmppUtils;

/**
 * Sends the profile change off the main thread: 2011 on success, 2012 with "detail" otherwise.
 */
final class ModifyProfileRunnable implements Runnable {
	final EditPersonaleInfoFragment editFragment;
	final String signature;
	final UserAccount accountInfo;
	
	ModifyProfileRunnable(EditPersonaleInfoFragment fragment, UserAccount accountInfo, String signature) {
		editFragment = fragment;
		this.accountInfo = accountInfo;
		this.signature = signature;
	}

	@Override
	public final void run() {
	
			PushResult r = XmppUtils
					.seModifyProfile(editFragment.context, accountInfo, signature);

			// For a null result no message is sent at all.
			if (r != null) {
				if (r.getResultType() == PushResultType.TYPE_OK) {
					AppLog.info("ljp", "----------modify profile ok");
					editFragment.handler.sendEmptyMessage(2011);
				} else {
					Message msg = new Message();
					Bundle b = new Bundle();
					b.putString("detail", r.getMessage().toString());
					msg.what = 2012;
					msg.setData(b);
					editFragment.handler.sendMessage(msg);
				}
			}
		 
		 
	}
}
