/*
 * Asks the search client for the next page of results when the list requests more.
 */
package tv.dorbetro.helper.phone.activity;

import tv.dorbetro.helper.phone.widget.XListViewListener;

final class LoadMoreListener implements XListViewListener {
	final SearchNearbyLocationActivity activity;
	LoadMoreListener(SearchNearbyLocationActivity activity){
		this.activity = activity;
	}
	@Override
	public void onLoadMore() {
		 // The loading flag drops repeated requests until SearchNearbyCallback sets it back to
		 // false.
		 if(! activity.loading){
			activity. loading = true;
			 activity.xmppClient.nextPage();  
		 }
	}


}
