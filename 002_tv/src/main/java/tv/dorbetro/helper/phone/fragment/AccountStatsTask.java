/*
 * Fetches install counts for an account in the background and shows them in the success fragment's
 * three counters. An OK response with extras fills today, month and total from the keys today_nr,
 * month_nr and all_nr, then sends 300. Any other result type sends 301 with the message as
 * "detail".
 */
package tv.dorbetro.helper.phone.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;

import java.util.HashMap;

import tv.dorbetro.helper.xmpp.PushResultType;
import tv.dorbetro.helper.xmpp.XmppResponse;
import tv.dorbetro.helper.xmpp.XmppUtils;

final class AccountStatsTask extends AsyncTask {
	final AccountLogInSuccessFragment accountFragment;

	AccountStatsTask(AccountLogInSuccessFragment fragment) {
		accountFragment = fragment;
	}

	@Override
	protected final Object doInBackground(Object[] params) {
		// The cast needs execute to receive a String[] itself, with seid at index 0 and the MD5
		// password at index 1.
		String seid = ((String[]) params)[0];
		String md5Password = ((String[]) params)[1];

		return XmppUtils.seGetInstalledData(seid, md5Password);
	}

	@Override
	protected final void onPostExecute(Object result) {
		XmppResponse r = (XmppResponse) result;

		// A null response changes no text and sends no message.
		if (r != null) {
		 
			if (r.getResultType() == PushResultType.TYPE_OK) {
				HashMap properties = r.getExtras();
				if (r.getExtras() != null) {
					accountFragment.todayCountText.setText((CharSequence) properties
							.get("today_nr"));
					accountFragment.monthCountText.setText((CharSequence) properties
							.get("month_nr"));
					accountFragment.totalCountText.setText((CharSequence) properties
							.get("all_nr"));
					accountFragment.handler
							.sendEmptyMessage(300);
				}
			} else {
				Message msg = new Message();
				Bundle b = new Bundle();
				b.putString("detail", r.getMessage());
				msg.what = 301;
				msg.setData(b);
				accountFragment.handler.sendMessage(msg);
			}
			super.onPostExecute(result);
		}
	}
}
