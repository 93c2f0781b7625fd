/*
 * Checks over adb whether the installer package is present on a TV and reports the answer to the
 * discovery handler. Message 6 means present; message 7 means absent or not reachable.
 */
package tv.dorbetro.helper.phone.activity;

import android.text.TextUtils;

import com.landatia.helper.tv.installer.util.ShellExecutor;
import tv.dorbetro.helper.phone.adb.AdbDevice;
import tv.dorbetro.helper.phone.adb.AdbUtils;

final class CheckInstallerRunnable implements Runnable {
	
	private AdbDevice device;
	private DeviceDiscoveryHandler handler;
	public CheckInstallerRunnable(AdbDevice device, DeviceDiscoveryHandler handler){
		this.device = device;
		this.handler = handler;
	}

	@Override
	public void run() {
        boolean isInstalled = false;
        if (AdbUtils.connect(device)) {
            if (device != null && !TextUtils.isEmpty("com.landatia.helper.tv.installer")) {
                // ask the device's package manager for the installer's apk path
                StringBuilder command = new StringBuilder();
                // The command targets the device as ip:port and asks the package manager for the
                // package path.
                command.append("adb -s ").append(device.getIp()).append(":").append(device.getPort()).append(" shell pm path ")
                        .append("com.landatia.helper.tv.installer");
                // Output containing "package:" counts as installed; any other output, including an
                // empty one, counts as not installed.
                if (ShellExecutor.execute(command.toString(), 0L).output.contains("package:")) {
                    isInstalled = true;
                }
            }
        }
        
        // A failed connect also ends here, with message 7.
        handler.sendEmptyMessage(isInstalled ? 6 : 7);
        // Both fields are cleared after reporting, so each instance runs once.
        device = null;
        handler = null;
	}

}
