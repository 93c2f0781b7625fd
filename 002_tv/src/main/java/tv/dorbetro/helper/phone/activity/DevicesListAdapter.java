/*
 * Feeds the one-click install screen's list of discovered devices from the app-wide device list.
 * Each row view is bound to its position and to the activity's discovery handler. getItem and
 * getItemId return null and 0 for every position, so row data reaches a row only through bind.
 */
package tv.dorbetro.helper.phone.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.landatia.helper.phone.R;

import tv.dorbetro.helper.phone.DorbetroApp;
import tv.dorbetro.helper.phone.view.DevicesListItem;

/**
 * Adapter over the app-wide device list; its row count always comes from DorbetroApp, not from a
 * copy held here.
 */
final class DevicesListAdapter extends BaseAdapter {
	final OneClickInstallActivity activity;

	DevicesListAdapter(OneClickInstallActivity activity){
		this.activity = activity;
	}
	
	@Override
	public int getCount() {
		return DorbetroApp.getInstance().getDevices().size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DevicesListItem item;
        // A new row is inflated with the parent for layout params but not attached. A recycled row
        // is unbound first, so it releases its old position before being bound to the new one.
        if (convertView == null) {
            item = (DevicesListItem) activity.inflater.inflate( R.layout.devices_list_item, parent, false);
        } else {
            item = (DevicesListItem) convertView;
            item.unbind();
        }
        item.bind(position, activity.discoveryHandler);
		return item;
	}

}
