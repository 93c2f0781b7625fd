/*
 * Takes each page of nearby search results. It hides the progress dialog, drops the item whose
 * address equals the activity's own address, appends the rest and re-enables load-more. A null
 * page shows a no-more-results toast and turns load-more off.
 */
package tv.dorbetro.helper.phone.activity;

import android.text.TextUtils;
import android.widget.Toast;

import com.landatia.helper.phone.R;

import java.util.ArrayList;

import tv.dorbetro.helper.xmpp.SearchCallback;
import tv.dorbetro.helper.xmpp.XmppSearchItem;

final  class SearchNearbyCallback implements SearchCallback {
	final SearchNearbyLocationActivity activity;
	SearchNearbyCallback(SearchNearbyLocationActivity activity){
		this.activity = activity;
	}
	@Override
	public void onSearchResult(ArrayList items) {
		if (activity. progressDialog.isShowing()) {
			activity.progressDialog.dismiss();
		}

		if (items != null) {
			int removePosition = -1;

			// The loop keeps the last match, so only one item is removed: with matches at 2 and 5,
			// index 5 goes.
			for (int i = 0; i < items.size(); i++) {
				if (TextUtils.equals(activity.address, ((XmppSearchItem) items.get(i))
						.getAddress())) {

					removePosition = i;
				}
			}

			if (removePosition != -1) {
				items.remove(removePosition);
			}

			activity.results.addAll(items);
			activity.adapter.notifyDataSetChanged();
			activity.listView.setPullLoadEnable(true);
		} else {

			Toast.makeText(activity.context,
					activity.context.getResources().getString(R.string.em_no_more),
					Toast.LENGTH_SHORT).show();

			activity.listView.setPullLoadEnable(false);
		}

		// loading is reset on both paths, so LoadMoreListener can ask for another page.
		activity.loading = false;
		activity.listView.stopLoadMore();

	}

}
