/*
 * Loads the device list in the background and shows it in the list fragment's adapter. The hosting
 * activity must be an OpenTVAdbExplainAcitivy. Its progress dialog is hidden first, and a null or
 * non-OK response opens its error dialog with true.
 */
package tv.dorbetro.helper.phone.fragment;

import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import tv.dorbetro.helper.phone.activity.OpenTVAdbExplainAcitivy;
import tv.dorbetro.helper.phone.model.StatusInfo;
import tv.dorbetro.helper.xmpp.PushResultType;
import tv.dorbetro.helper.xmpp.XmppResponse;
import tv.dorbetro.helper.xmpp.XmppUtils;

final class OpenTVAdbListTask extends AsyncTask {
	final OpenTVAdbListFragment listFragment;

	OpenTVAdbListTask(OpenTVAdbListFragment fragment) {
		listFragment = fragment;
	}

	@Override
	protected final Object doInBackground(Object[] params) {
		return XmppUtils.fetchDorbetroAdbhelpDevices(listFragment.context);
	}

	@Override
	protected final void onPostExecute(Object result) {
		XmppResponse r = (XmppResponse) result;
		((OpenTVAdbExplainAcitivy) listFragment.context).progressDialog.hide();

		if (r == null || r.getResultType() != PushResultType.TYPE_OK) {
			((OpenTVAdbExplainAcitivy) listFragment.context).showErrorDialog(true);
		} else {
			// Each extras entry becomes one StatusInfo, with the key as status and the value as
			// message; two entries give a two-item list. The order follows HashMap iteration,
			// which HashMap does not define.
			HashMap properties = r.getExtras();
			List list = new ArrayList();
			Iterator it = properties.entrySet().iterator();

			while (it.hasNext()) {
				Map.Entry entry = (Map.Entry) it.next();
				StatusInfo info = new StatusInfo();
				info.setStatus((String) entry.getKey());
				info.setMessage((String) entry.getValue());
				list.add(info);
			}

			listFragment.adapter.setDevices(list);
			listFragment.adapter.notifyDataSetChanged();
		}

		super.onPostExecute(result);
	}
}
