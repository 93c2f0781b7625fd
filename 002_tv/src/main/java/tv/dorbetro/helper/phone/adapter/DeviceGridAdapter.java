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
 * Grid of the TV models of the adb help: each cell shows a model's name (the StatusInfo's message);
 * its id (the status) picks the steps.
 */
public class DeviceGridAdapter extends BaseAdapter {

	private final LayoutInflater inflater;
	private List devices = new ArrayList();

	public DeviceGridAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	public void setDevices(List devices) {
		// The list is kept, not copied, and no notifyDataSetChanged is called here. Set the
		// devices before the grid shows, or notify afterwards.
		this.devices = devices;
	}

	@Override
	public int getCount() {
		return devices.size();
	}

	@Override
	public Object getItem(int position) {
		return devices.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The cast requires the root of grid_item_text to be a TextView, which also makes every
		// recycled view a cell.
		TextView cell = (TextView) convertView;
		if (cell == null) {
			cell = (TextView) inflater.inflate(R.layout.grid_item_text, parent, false);
		}
		// Every device must be a StatusInfo.
		cell.setText(((StatusInfo) devices.get(position)).getMessage());
		return cell;
	}
}
