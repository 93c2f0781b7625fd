/*
 * Returns the tapped result and the search centre to the calling screen as RESULT_OK, then closes
 * this screen.
 */
package tv.dorbetro.helper.phone.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import tv.dorbetro.helper.xmpp.XmppSearchItem;

final class  SearchResultItemClickListener implements  AdapterView.OnItemClickListener {
	final SearchNearbyLocationActivity activity;
	SearchResultItemClickListener(SearchNearbyLocationActivity activity){
		this.activity = activity;
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The list position is shifted down by one before the lookup, so row 1 maps to result 0.
		XmppSearchItem item = (XmppSearchItem) activity.adapter.getItem(position - 1);

		Intent data = new Intent();
		data.putExtra("location", item);
		// Coordinates go out as strings, with index 1 as latitude and index 0 as longitude.
		data.putExtra("geo_lat", activity.location[1]+"");
		data.putExtra("geo_lng", activity.location[0]+"");
		
		activity.setResult(Activity.RESULT_OK, data); 
		activity.finish();

	}

}
