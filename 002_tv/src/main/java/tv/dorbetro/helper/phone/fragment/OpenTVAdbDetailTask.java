/*
 * Loads the help steps for the fragment's selected item in the background and shows them in its
 * adapter. The progress dialog on the hosting activity is hidden first. A null or non-OK result
 * then opens that activity's error dialog with false; otherwise the result data, an ArrayList,
 * replaces the adapter's steps and the list is redrawn.
 */
package tv.dorbetro.helper.phone.fragment;

import android.os.AsyncTask;

import java.util.ArrayList;

import tv.dorbetro.helper.phone.activity.OpenTVAdbExplainAcitivy;
import tv.dorbetro.helper.xmpp.PushResultType;
import tv.dorbetro.helper.xmpp.XmppResult;
import tv.dorbetro.helper.xmpp.XmppUtils;

final class OpenTVAdbDetailTask extends AsyncTask {
	final OpenTVAdbDetailFragment openTvFragment;
	
	OpenTVAdbDetailTask(OpenTVAdbDetailFragment fragment) { 
		openTvFragment = fragment;
	}

	@Override
	protected final Object doInBackground(Object[] params) {

		return XmppUtils.fetchDorbetroAdbhelpSteps(openTvFragment.context, openTvFragment.selectedItem);
	}

	@Override
	protected final void onPostExecute(Object result) {
		XmppResult r = (XmppResult) result;
		((OpenTVAdbExplainAcitivy) openTvFragment.context).progressDialog.hide();

		if (r == null || r.getResultType() != PushResultType.TYPE_OK) {
			((OpenTVAdbExplainAcitivy) openTvFragment.context).showErrorDialog(false);
		} else {
			ArrayList steps = (ArrayList) r.getData();
			openTvFragment.adapter.setSteps(steps);
			openTvFragment.adapter.notifyDataSetChanged();
		}

		super.onPostExecute(result);
	}
}
