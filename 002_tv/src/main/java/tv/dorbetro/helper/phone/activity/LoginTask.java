package tv.dorbetro.helper.phone.activity;

import android.os.Bundle;
import android.os.Message;

import com.landatia.helper.phone.R;

import tv.dorbetro.helper.phone.DorbetroApp;
import tv.dorbetro.helper.phone.util.AppLog;
import tv.dorbetro.helper.xmpp.PushResultType;
import tv.dorbetro.helper.xmpp.UserAccount;
import tv.dorbetro.helper.xmpp.XmppResult;
import tv.dorbetro.helper.xmpp.XmppUtils;

/**
 * Logs in with the screen's seid and password hash on a worker thread; the account becomes the
 * app's account. Reports to the screen's handler: 200 on success, 201 with a "detail" text on
 * failure.
 */
public final class LoginTask implements Runnable {
	private final NewLoginAct activity;

	public LoginTask(NewLoginAct activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		XmppResult r = XmppUtils.seLogin(activity, NewLoginAct.getSeid(activity),
				NewLoginAct.getMd5Password(activity));
		// The time since the screen's last login attempt. It is only logged.
		AppLog.debug("login", "login answered after "
				+ (System.currentTimeMillis() - NewLoginAct.getLastLoginTime(activity)) + " ms");

		if (r != null && r.getResultType() == PushResultType.TYPE_OK) {
			// The account is set before 200 is sent, so the main screen opened by the handler
			// already finds it.
			DorbetroApp.getInstance().userInfo = (UserAccount) r.getData();
			NewLoginAct.getHandler(activity).sendEmptyMessage(200);
		} else {
			// A null result means no reply: it is shown as a network timeout.
			String detail = (r == null) ? activity.getString(R.string.msh_phone_prompt_net_time_out)
					: r.getMessage();
			Message msg = new Message();
			Bundle b = new Bundle();
			b.putString("detail", detail);
			msg.what = 201;
			msg.setData(b);
			NewLoginAct.getHandler(activity).sendMessage(msg);
		}
	}
}
