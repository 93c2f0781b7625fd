/*
 * Runs after LocationResultRunnable has stored the keyword, city and coordinates on the activity.
 * It drives the search client and the progress dialog, and does nothing once getOwner gives null.
 */
package tv.dorbetro.helper.phone.activity;

import android.os.Message;
import android.widget.Toast;

import com.landatia.helper.phone.R;

import mobi.ralvoto.common.WeakHandler;

/**
 * Acts on locator results: 15 starts a search, 16 closes the screen with an error, 17 falls back
 * to showLocationSettingsPrompt.
 */
final class LocationResultHandler extends WeakHandler<SearchNearbyLocationActivity> {

	public LocationResultHandler(SearchNearbyLocationActivity activity) {
		super(activity);
	}
	
	public void handleMessage(Message msg) {
		super.handleMessage(msg) ;
		SearchNearbyLocationActivity activity = getOwner();
		if(activity == null){
			return;
		}
		
		switch (msg.what) {
		case 17:
	
			// The dialog is dismissed only if it is showing.
			if (activity.progressDialog.isShowing()) {
				activity.progressDialog.dismiss();
			}
			
			activity.showLocationSettingsPrompt(activity);
			break;
		case 15:
			
			// Index 1 is passed first. SearchResultItemClickListener likewise sends index 1 as
			// latitude and index 0 as longitude. The progress dialog stays up until
			// SearchNearbyCallback dismisses it.
			activity.xmppClient.setCenter(activity.location[1], activity.location[0]);
			activity.xmppClient.search(activity.searchKeyword, activity.cityName);
			
			break; 
			
		case 16:
			if (activity.progressDialog.isShowing()) {
				activity.progressDialog.dismiss();
			}
			
			// Load-more is switched off before the screen closes with the error toast.
			activity.listView.setPullLoadEnable(false);
			Toast.makeText(activity, R.string.msh_get_location_error,
					Toast.LENGTH_SHORT).show();
			activity.finish();
			break;
		}
	}

}
