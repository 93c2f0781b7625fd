/*
 * Application object holding state shared across screens: the static instance set in onCreate, the
 * list of TVs found by the LAN scan, the scan's finished flag, an optional callback and the
 * logged-in account. startScan resets the list and flag and hands scanHandler to DeviceScanner,
 * whose messages add each found device and mark the end of the scan. The handler is built while
 * the Application is constructed, on the main thread, so those messages are handled there.
 */
package tv.dorbetro.helper.phone;

import android.app.Application;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;

import tv.dorbetro.helper.phone.adb.AdbDevice;
import tv.dorbetro.helper.phone.adb.DeviceScanner;
import tv.dorbetro.helper.xmpp.UserAccount;

/**
 * The application: keeps the TVs the LAN scan finds, the scan's state and its callback, and the
 * logged-in account.
 */
public class DorbetroApp extends Application {

	/**
	 * Null until onCreate has run.
	 */
	private static DorbetroApp instance;

	private final ArrayList<AdbDevice> devices = new ArrayList<AdbDevice>();
	private boolean scanFinished = false;
	private ScanCallback scanCallback;
	public UserAccount userInfo;

	private final Handler scanHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			if (msg.what == DeviceScanner.MSG_DEVICE_FOUND) {
				// A found-device message carries the AdbDevice as its obj.
				devices.add((AdbDevice) msg.obj);
			} else if (msg.what == DeviceScanner.MSG_SCAN_FINISHED) {
				scanFinished = true;
				// A screen that registers after the scan ended sees no call; it can read
				// isScanFinished instead.
				if (scanCallback != null) {
					scanCallback.onScanFinished();
				}
			}
			return true;
		}
	});

	public static DorbetroApp getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

	public void startScan() {
		// Reset first, so results of an earlier scan are not mixed into this one.
		scanFinished = false;
		devices.clear();
		DeviceScanner.startScan(this, scanHandler);
	}

	public boolean isScanFinished() {
		return scanFinished;
	}

	public void setScanCallback(ScanCallback callback) {
		scanCallback = callback;
	}

	public void clearScanCallback() {
		scanCallback = null;
	}

	public ArrayList<AdbDevice> getDevices() {
		// The live list, changed as further scan messages arrive.
		return devices;
	}
}
