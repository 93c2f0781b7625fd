/*
 * Shows a string array as a list of single-text rows and reuses row views that the list hands
 * back. The array is kept as given, not copied, so changing its elements shows only after the next
 * notifyDataSetChanged or redraw.
 */
package tv.dorbetro.helper.phone.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.landatia.helper.phone.R;

/**
 * One text row per string of an array, e.g. the appellations to choose from.
 */
public class StringArrayAdapter extends BaseAdapter {

	private final LayoutInflater inflater;
	private String[] names = new String[0];

	public StringArrayAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	/**
	 * A null array shows an empty list.
	 */
	public void setNames(String[] names) {
		// Replacing null with an empty array lets getCount, getItem and getView work without null
		// checks.
		this.names = names == null ? new String[0] : names;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return names.length;
	}

	@Override
	public Object getItem(int position) {
		return names[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A row is inflated only when there is none to reuse; a reused row just gets its text
			// replaced.
			convertView = inflater.inflate(R.layout.list_item_text, parent, false);
		}
		((TextView) convertView.findViewById(R.id.item_text)).setText(names[position]);
		return convertView;
	}
}
