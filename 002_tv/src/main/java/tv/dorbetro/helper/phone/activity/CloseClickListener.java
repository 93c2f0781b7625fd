/*
 * Click listener that closes the nearby-location search screen, whichever view was clicked.
 */
package tv.dorbetro.helper.phone.activity;

import android.view.View;

final class CloseClickListener implements android.view.View.OnClickListener {
	final SearchNearbyLocationActivity activity;
	CloseClickListener(SearchNearbyLocationActivity activity){
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		activity.finish();
	}

}
