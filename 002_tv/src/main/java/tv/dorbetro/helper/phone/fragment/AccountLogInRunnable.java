/*
 * Logs in with the fragment's seid and MD5 password through XmppUtils.seLogin and reports the
 * outcome to the fragment's handler. A null result becomes message 201 with the network time-out
 * text as "detail". Success stores the returned UserAccount on the hosting activity and sends 200.
 * Any other result becomes 201 carrying the server message.
 */
package tv.dorbetro.helper.phone.fragment;

import android.os.Bundle;
import android.os.Message;

import com.landatia.helper.phone.R;

import tv.dorbetro.helper.phone.activity.DorbetroAccountActivity;
import tv.dorbetro.helper.phone.util.AppLog;
import tv.dorbetro.helper.xmpp.PushResultType;
import tv.dorbetro.helper.xmpp.UserAccount;
import tv.dorbetro.helper.xmpp.XmppResult;
import tv.dorbetro.helper.xmpp.XmppUtils;

final class AccountLogInRunnable implements Runnable {
	final AccountLogInFragment fragment;

	AccountLogInRunnable(AccountLogInFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void run() {
		XmppResult r = XmppUtils.seLogin(fragment.context, fragment.seid,
				fragment.md5Password);

		if (r == null) {
			Message msg = new Message();
			Bundle b = new Bundle();
			b.putString("detail", fragment.context.getResources().getString(R.string.msh_phone_prompt_net_time_out));
			msg.what = 201;
			msg.setData(b);
			fragment.handler.sendMessage(msg);
		} else if (r.getResultType() == PushResultType.TYPE_OK) {
			AppLog.info("ljp", "----------log in ok");
			UserAccount account = (UserAccount) r.getData();
			//把账户信息保存到当前activity
			((DorbetroAccountActivity)fragment.getActivity()).setAccount(account);
			
			// 200 is sent only after the account is stored on the activity, so whatever handles
			// 200 already finds it there.
			fragment.handler.sendEmptyMessage(200);
			
		} else {
			Message msg = new Message();
			Bundle b = new Bundle();
			b.putString("detail", r.getMessage().toString());
			msg.what = 201;
			msg.setData(b);
			fragment.handler.sendMessage(msg);
		}
	}
}
