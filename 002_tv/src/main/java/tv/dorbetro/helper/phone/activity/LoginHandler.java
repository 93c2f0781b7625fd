package tv.dorbetro.helper.phone.activity;

import android.os.Message;
import android.widget.Toast;

import mobi.ralvoto.common.WeakHandler;

import tv.dorbetro.helper.phone.util.PrefsUtil;

/**
 * Login results for NewLoginAct: 200 keeps the session (seid and password hash, which the next
 * start logs in with) and opens NewMainAct; 201 shows the "detail" text.
 */
public final class LoginHandler extends WeakHandler<NewLoginAct> {
	public LoginHandler(NewLoginAct activity) {
		super(activity);
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);

		NewLoginAct activity = getOwner();
		if (activity == null) {
			return;
		}
		// The loading dialog closes for every result, including unhandled codes.
		NewLoginAct.getLoadingDialog(activity).dismiss();
		switch (msg.what) {
		case 200:
			String seid = NewLoginAct.getSeid(activity);
			String md5Password = NewLoginAct.getMd5Password(activity);
			// The session is stored before leaving, so the next start finds it. The plain password
			// is only handed to NewMainAct and never stored.
			PrefsUtil.putString(activity, "msh_seid_key", seid);
			PrefsUtil.putString(activity, "msh_md5_password_key", md5Password);
			NewLoginAct.navigateToMain(activity, seid, NewLoginAct.getPassword(activity), md5Password);
			// Finishing the login screen means back from the main screen does not return here.
			activity.finish();
			break;
		case 201:
			Toast.makeText(activity, msg.getData().getString("detail"), Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
	}
}
