package tv.dorbetro.helper.phone.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.landatia.helper.phone.R;

import java.util.ArrayList;
import java.util.List;

import tv.dorbetro.helper.phone.model.UserInfo;

/**
 * The TV users of the users tab, one row each: appellation, name, phone number and place (the
 * located place, or the typed address when no place was chosen). The list given to setItems stays
 * its owner's: the rows show the copy taken at each notifyDataSetChanged, on the UI thread, so a
 * worker thread that refills the list changes nothing on screen until the owner calls it.
 */
public class AppellationAdapter extends BaseAdapter {

	private final LayoutInflater inflater;
	private List owner = new ArrayList();
	private List items = new ArrayList();

	public AppellationAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	public void setItems(List items) {
		this.owner = items;
		// The copy is also taken here, so the new list shows at once.
		notifyDataSetChanged();
	}

	@Override
	public void notifyDataSetChanged() {
		// getCount and getView both read only this copy, so between two calls they always agree on
		// the rows.
		items = new ArrayList(owner);
		super.notifyDataSetChanged();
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
		ItemHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.users_list_item, parent, false);
			holder = new ItemHolder();
			holder.appellationView = (TextView) convertView.findViewById(R.id.item_appellation);
			holder.nameView = (TextView) convertView.findViewById(R.id.item_name);
			holder.phoneView = (TextView) convertView.findViewById(R.id.item_phone);
			holder.addressView = (TextView) convertView.findViewById(R.id.item_address);
			// The holder is kept in the tag so that recycled rows skip the view lookups.
			convertView.setTag(holder);
		} else {
			holder = (ItemHolder) convertView.getTag();
		}

		UserInfo user = (UserInfo) items.get(position);
		holder.appellationView.setText(user.getAppellation());
		holder.nameView.setText(user.getName());
		holder.phoneView.setText(user.getPhoneNumber());
		// The located place wins. An empty located address counts the same as none.
		String place = TextUtils.isEmpty(user.getLocateAddress()) ? user.getInputAddress() : user.getLocateAddress();
		holder.addressView.setText(place);
		// A row without a place hides the field rather than leaving a blank line. Visibility is
		// set both ways for recycled rows.
		holder.addressView.setVisibility(TextUtils.isEmpty(place) ? View.GONE : View.VISIBLE);
		return convertView;
	}

	static final class ItemHolder {
		TextView appellationView;
		TextView nameView;
		TextView phoneView;
		TextView addressView;
	}
}
