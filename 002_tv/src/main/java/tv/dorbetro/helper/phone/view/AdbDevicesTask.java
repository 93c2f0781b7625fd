/*
 * Reconnects one adb device off the UI thread, then reads its state from the output of adb devices
 * and reports back to a Handler. The message's what is 0 when connect succeeded and 1 otherwise.
 * Its data holds the list position and the status word, which is null when no output line matched.
 */
package tv.dorbetro.helper.phone.view;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.landatia.helper.tv.installer.util.ShellExecutor;
import com.landatia.helper.tv.installer.util.ShellResult;

import tv.dorbetro.helper.phone.adb.AdbDevice;
import tv.dorbetro.helper.phone.adb.AdbUtils;

final class AdbDevicesTask implements Runnable {
	private AdbDevice device;
	private Handler handler;
	private final int position;

	public AdbDevicesTask(AdbDevice device, Handler handler, int position) {
		this.device = device;
		this.handler = handler;
		this.position = position;
	}

	@Override
	public final void run() {
		AdbUtils.disconnect(device);
		boolean connected = AdbUtils.connect(device);
		String ip = device.getIp();
		ShellResult shellResult = ShellExecutor.execute("adb devices ", 0L);
		String status = null;
		if (shellResult != null) {
			String lines[] = shellResult.output.split("\n");
			for (String line : lines) {
				line = line.trim();
				// The line's serial is ip:port, so the ip is matched up to its colon.
				if (line.startsWith(ip + ":")) {
					String[] fields = line.split("\\s");
					if (fields.length > 0) {
						status = fields[fields.length - 1];
						break;
					}
				}
			}
		}

		Bundle bundle = new Bundle();
		bundle.putInt("position", position);
		bundle.putString("status", status);
		Message message = new Message();
		if (connected) {
			message.what = 0;
		} else {
			message.what = 1;
		}
		message.setData(bundle);
		handler.sendMessage(message);
		// References are dropped after sending, so a finished task holds neither the device nor
		// the handler.
		device =null;
		handler =null;
	}
}
