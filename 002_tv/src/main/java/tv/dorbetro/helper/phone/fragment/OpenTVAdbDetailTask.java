package tv.dorbetro.helper.phone.fragment;

import android.os.AsyncTask;

import java.util.ArrayList;

import tv.dorbetro.helper.xmpp.PushResultType;
import tv.dorbetro.helper.xmpp.XmppResult;
import tv.dorbetro.helper.xmpp.XmppUtils;

/**
 * Loads the help steps for the fragment's selectedItem.
 */
final class OpenTVAdbDetailTask extends AsyncTask {
	final OpenTVAdbDetailFragment openTvFragment;
	
	private OpenTVAdbDetailTask(OpenTVAdbDetailFragment fragment) { 
		openTvFragment = fragment;
	}

	OpenTVAdbDetailTask(OpenTVAdbDetailFragment fragment, byte ignored) {
		this(fragment);
	}

	@Override
	protected final Object doInBackground(Object[] params) {

		return XmppUtils.fetchDorbetroAdbhelpSteps(openTvFragment.context, openTvFragment.selectedItem);
	}

	@Override
	protected final void onPostExecute(Object result) {
		XmppResult r = (XmppResult) result;
		// The loading dialog is hidden before either outcome is handled.
		openTvFragment.loadStateView.loadingDialog.hide();

		if (r == null || r.getType() != PushResultType.TYPE_OK) {
			openTvFragment.loadStateView.showLoadFailed(false);
		} else {
			// On success the data is expected to be an ArrayList handed straight to the adapter.
			ArrayList steps = (ArrayList) r.getData();
			openTvFragment.adapter.setData(steps);
			openTvFragment.adapter.notifyDataSetChanged();
		}

		super.onPostExecute(result);
	}
}
