/*
 * Shows the activity's search results as one row per XmppSearchItem. Rows are reused through a
 * LocationItemHolder stored as the view's tag. Every call reads activity.results directly, so
 * appended items show once the callback notifies the adapter.
 */
package tv.dorbetro.helper.phone.activity;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.landatia.helper.phone.R;

import tv.dorbetro.helper.xmpp.XmppSearchItem;

final  class LocationListAdapter extends BaseAdapter {
	
	final SearchNearbyLocationActivity activity;
	private final LayoutInflater inflater;
	
	public LocationListAdapter(SearchNearbyLocationActivity activity, Context context) { 
		this.activity = activity;
		inflater =  (LayoutInflater ) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return activity.results.size();
	}

	@Override
	public Object getItem(int position) {
		return activity.results.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is simply the position.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		XmppSearchItem item = activity.results.get(position);
		LocationItemHolder holder = null;
		// Only freshly inflated rows look up their views; recycled rows take them from the tag set
		// below.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.search_location_result_item,
					null);
			holder = new LocationItemHolder(activity);
			holder.nameView = (TextView) convertView
					.findViewById(R.id.name_itemText);
			holder.numView = (TextView) convertView
					.findViewById(R.id.num_itemText);
			holder.lineView = convertView.findViewById(R.id.line_view);
			convertView.setTag(holder);

		} else {
			holder = (LocationItemHolder) convertView.getTag();
		}

		// The divider is hidden on the last row only: with 5 results, row 4 has none and rows 0 to
		// 3 show it. Both branches set the visibility because a recycled row keeps whatever state
		// it had before.
		if (position == activity.results.size() - 1) {
			holder.lineView.setVisibility(View.GONE);
		} else {
			holder.lineView.setVisibility(View.VISIBLE);
		}

		holder.nameView.setText(item.getName());
		String num = item.getNumber();
		// A row without a number hides the number view; the other branch makes it visible again
		// for recycled rows.
		if (TextUtils.isEmpty(num)) {
			holder.numView.setVisibility(View.GONE);
		} else {
			holder.numView.setVisibility(View.VISIBLE);
			holder.numView.setText(num);
		}

		return convertView;
	}

}
