package tv.dorbetro.helper.phone.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import com.landatia.helper.phone.R;

import tv.dorbetro.helper.phone.model.CallRecord;

/**
 * The call log rows of CallLogActivity: the contact's name (the number when it is no contact), the
 * number of folded calls when more than one, the number and the date of the call. The list given to
 * setRecords is shown as it is, so its owner appends to it and calls notifyDataSetChanged.
 */
public class CallLogAdapter extends BaseAdapter {

	private final Context context;
	private final LayoutInflater inflater;
	/**
	 * The list starts empty so the list view can ask for rows before setRecords.
	 */
	private List<CallRecord> records = new ArrayList<CallRecord>();

	public CallLogAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	public void setRecords(List<CallRecord> records) {
		this.records = records;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return records.size();
	}

	@Override
	public Object getItem(int position) {
		return records.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.calllog_list_item, parent, false);
			holder = new ItemHolder();
			holder.nameView = (TextView) convertView.findViewById(R.id.item_name);
			holder.countView = (TextView) convertView.findViewById(R.id.item_count);
			holder.numberView = (TextView) convertView.findViewById(R.id.item_number);
			holder.dateView = (TextView) convertView.findViewById(R.id.item_date);
			convertView.setTag(holder);
		} else {
			holder = (ItemHolder) convertView.getTag();
		}

		CallRecord record = records.get(position);
		// A number that is no contact is shown twice, once as the name and once as the number.
		holder.nameView.setText(TextUtils.isEmpty(record.getName()) ? record.getNumber() : record.getName());
		// A count of 3 shows "(3)". A count of 1 shows nothing, and the empty string clears a
		// recycled row's count.
		holder.countView.setText(record.getCount() > 1 ? "(" + record.getCount() + ")" : "");
		holder.numberView.setText(record.getNumber());
		// The date is in milliseconds since the epoch and is shown as an abbreviated date with the
		// time.
		holder.dateView.setText(DateUtils.formatDateTime(context, record.getDate(),
				DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_ABBREV_ALL));
		return convertView;
	}

	static final class ItemHolder {
		TextView nameView;
		TextView countView;
		TextView numberView;
		TextView dateView;
	}
}
