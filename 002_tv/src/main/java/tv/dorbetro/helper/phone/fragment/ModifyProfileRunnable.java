package tv.dorbetro.helper.phone.fragment;

import android.os.Bundle;
import android.os.Message;

import tv.dorbetro.helper.phone.activity.DorbetroAccountActivity;
import tv.dorbetro.helper.phone.util.AppLog;
import tv.dorbetro.helper.phone.util.PrefsUtil;
import tv.dorbetro.helper.xmpp.PushResult;
import tv.dorbetro.helper.xmpp.PushResultType;
import tv.dorbetro.helper.xmpp.UserAccount;
import tv.dorbetro.helper.xmpp.XmppUtils;

/**
 * Sends the password change (if any) and then the profile change off the main thread: 2011 on
 * success, 2012 with "detail" otherwise.
 */
final class ModifyProfileRunnable implements Runnable {
	final EditPersonaleInfoFragment editFragment;
	final String passwordMd5;
	final UserAccount accountInfo;
	final String newPasswordMd5;
	
	ModifyProfileRunnable(EditPersonaleInfoFragment fragment, UserAccount accountInfo, String passwordMd5, String newPasswordMd5) {
		editFragment = fragment;
		this.accountInfo = accountInfo;
		this.passwordMd5 = passwordMd5;
		this.newPasswordMd5 = newPasswordMd5;
	}

	@Override
	public final void run() {
	
			PushResult r = newPasswordMd5 == null ? null : XmppUtils
					.seModifyPassword(accountInfo.seid, passwordMd5, newPasswordMd5);
			if (newPasswordMd5 == null || (r != null && r.getResultType() == PushResultType.TYPE_OK)) {
				if (newPasswordMd5 != null) {
					// The server now takes only the new password: it is stored as
					// ModifyPasswordHandler stores it, and the profile change is sent with it.
					((DorbetroAccountActivity) editFragment.context).setPassword(newPasswordMd5);
					PrefsUtil.putString(editFragment.context, "msh_md5_password_key", newPasswordMd5);
				}
				r = XmppUtils.seModifyProfile(editFragment.context, accountInfo,
						newPasswordMd5 == null ? passwordMd5 : newPasswordMd5);
			}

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
