/*
 * Sends activity.account with the hashed password through XmppUtils.seModifyProfile and reports to
 * activity.handler. It sends 2011 on TYPE_OK, otherwise 2012 with the result message text under
 * "detail".
 */
package tv.dorbetro.helper.phone.activity;

import android.os.Bundle;
import android.os.Message;

import tv.dorbetro.helper.phone.util.AppLog;
import tv.dorbetro.helper.xmpp.PushResult;
import tv.dorbetro.helper.xmpp.PushResultType;
import tv.dorbetro.helper.xmpp.XmppUtils;

final class ModifyProfileTask implements Runnable {

	final String hashedPassword;

	final ModifyPersonalInfoActivity activity;

	ModifyProfileTask(ModifyPersonalInfoActivity activity,
			String hashedPassword) {
		this.activity = activity;
		this.hashedPassword = hashedPassword;
	}

	@Override
	public void run() {
		PushResult result = XmppUtils.seModifyProfile(activity, activity.account, hashedPassword);

		// A null result sends no message, so no reply reaches activity.handler and its hiding of
		// the loading dialog does not run for this call.
		if (null == result) {
			return;
		}

		if (result.getResultType() == PushResultType.TYPE_OK) {
			AppLog.info("ljp", "----------modify profile ok");
			activity.handler.sendEmptyMessage(2011);
		} else {
			Message message = new Message();
			Bundle data = new Bundle();
			data.putString("detail", result.getMessage().toString());
			message.what = 2012;
			message.setData(data);
			activity.handler.sendMessage(message);
		}
	}

}
