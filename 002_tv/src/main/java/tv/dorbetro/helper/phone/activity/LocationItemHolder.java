/*
 * Holds the name, number and divider views of one search result row, so the adapter looks them up
 * once per inflated row.
 */
package tv.dorbetro.helper.phone.activity;

import android.view.View;
import android.widget.TextView;

final class LocationItemHolder {
	
	LocationItemHolder(SearchNearbyLocationActivity activity){
		this.activity = activity;
	}
	final SearchNearbyLocationActivity activity ;
	TextView nameView;
	TextView numView;
	
	View lineView;
}
