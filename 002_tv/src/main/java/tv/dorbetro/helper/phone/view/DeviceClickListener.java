/*
 * Starts a connection attempt when a device row's state text is tapped. It marks the row as
 * connecting and runs an AdbDevicesTask on the scanner's executor, which reports to the given
 * handler.
 */
package tv.dorbetro.helper.phone.view;

import android.os.Handler;
import android.view.View;

import com.landatia.helper.phone.R;

import tv.dorbetro.helper.phone.adb.DeviceScanner;

final class DeviceClickListener implements View.OnClickListener {
	final DevicesListItem item;
	final Handler handler;
	DeviceClickListener(DevicesListItem item, Handler handler) {
		this.item = item;
		this.handler = handler;
	}

	@Override
	public final void onClick(View v) {
		// The static flag is shared by all rows, so only one attempt starts at a time; taps while
		// it is set do nothing.
		if (!DevicesListItem.mConnecting) {
			DevicesListItem.mConnecting = true;
			// 1 marks the device as connecting
			item.device.setStatus(1);

			item.stateView
					.setText(item
							.getContext()
							.getResources()
							.getString(
									R.string.msh_phone_connecting));
			item.progressBar.setVisibility(View.VISIBLE);
			DeviceScanner.getExecutor().execute(new AdbDevicesTask(item.device,handler,item.position));
		}
	}
}
