package tv.dorbetro.helper.phone.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.landatia.helper.phone.R;

import java.util.ArrayList;
import java.util.List;

import tv.dorbetro.helper.phone.model.StatusInfo;

/**
 * Rows of administrative divisions (StatusInfo: id as status, name as message) for
 * AddressSelectActivity. The selected row's name is shown in the highlight colour.
 */
public final class AddressAdapter extends BaseAdapter {

	private final Context context;
	private final LayoutInflater inflater;
	private ArrayList items = new ArrayList();
	/**
	 * Row 0 is highlighted until a position is set. The position is not checked, so a value past
	 * the end highlights no row.
	 */
	private int selectedPosition = 0;

	public AddressAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * The rows are copied, so a loader still adding to the given list on another thread does not
	 * change what the list view shows before notifyDataSetChanged.
	 */
	public final void setData(List data) {
		// A null list throws here.
		items = new ArrayList(data);
	}

	/**
	 * This only stores the position. The rows change colour at the next notifyDataSetChanged.
	 */
	public final void setSelectedPosition(int position) {
		selectedPosition = position;
	}

	public final int getSelectedPosition() {
		return selectedPosition;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_item_text, parent, false);
		}
		TextView text = (TextView) convertView.findViewById(R.id.item_text);
		text.setText(((StatusInfo) items.get(position)).getMessage());
		// The colour is set both ways on every row, because a recycled row may still carry the
		// highlight.
		text.setTextColor(context.getResources().getColor(position == selectedPosition
				? R.color.color_tab_text_selected : R.color.color_text_primary));
		return convertView;
	}
}
