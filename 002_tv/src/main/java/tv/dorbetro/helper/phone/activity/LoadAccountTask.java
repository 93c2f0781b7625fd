package tv.dorbetro.helper.phone.activity;

import android.os.AsyncTask;

import com.landatia.helper.phone.R;

import java.util.HashMap;

import tv.dorbetro.helper.phone.DorbetroApp;
import tv.dorbetro.helper.xmpp.PushResultType;
import tv.dorbetro.helper.xmpp.UserAccount;
import tv.dorbetro.helper.xmpp.XmppResponse;
import tv.dorbetro.helper.xmpp.XmppUtils;

/**
 * Loads the account's install counts (today, this month, in all) for NewMainAct; execute with the
 * seid and the password hash. The counts go to the app's account and to the screen; a refused
 * login is reported to the handler as 301, no reply leaves the counts as they are.
 */
public final class LoadAccountTask extends AsyncTask<String, Void, XmppResponse> {
	private final NewMainAct activity;

	public LoadAccountTask(NewMainAct activity) {
		this.activity = activity;
	}

	@Override
	protected XmppResponse doInBackground(String... params) {
		// params[0] is the seid and params[1] the password hash. Fewer than two arguments throws
		// here.
		return XmppUtils.seGetInstalledData(params[0], params[1]);
	}

	@Override
	protected void onPostExecute(XmppResponse r) {
		// No reply: the counts on screen and in the app's account keep their old values, and
		// nothing is shown.
		if (r == null) {
			return;
		}
		if (r.getResultType() == PushResultType.TYPE_OK) {
			HashMap counts = r.getExtras();
			UserAccount userInfo = DorbetroApp.getInstance().userInfo;
			// With no account in the app, only the screen's counts are updated.
			if (userInfo != null) {
				userInfo.todayCount = (String) counts.get("today_nr");
				userInfo.monthCount = (String) counts.get("month_nr");
				userInfo.totalCount = (String) counts.get("all_nr");
			}
			// The counts are shown as the strings the server sent. They are never parsed as
			// numbers.
			NewMainAct.getTodayCountView(activity).setText((String) counts.get("today_nr"));
			NewMainAct.getMonthCountView(activity).setText((String) counts.get("month_nr"));
			NewMainAct.getTotalCountView(activity).setText((String) counts.get("all_nr"));
		} else {
			// Every result other than TYPE_OK is reported as a refused login.
			NewMainAct.sendMessage(activity, activity.getString(R.string.msh_phone_prompt_bad_seid), 301);
		}
	}
}
