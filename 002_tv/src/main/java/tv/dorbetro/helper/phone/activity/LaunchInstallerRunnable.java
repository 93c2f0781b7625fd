/*
 * Connects to a TV over adb and starts the installer's entry activity without reinstalling it.
 * Message 4 reports success; message 5 is sent when either the connect or the launch fails.
 */
package tv.dorbetro.helper.phone.activity;

import tv.dorbetro.helper.phone.adb.AdbDevice;
import tv.dorbetro.helper.phone.adb.AdbUtils;

final class LaunchInstallerRunnable implements Runnable {
	
	private AdbDevice device;
	private DeviceDiscoveryHandler handler;
	public LaunchInstallerRunnable(AdbDevice device, DeviceDiscoveryHandler handler){
		this.device = device;
		this.handler = handler;
	}
	
	@Override
	public void run() {
		boolean success = false;
        if (AdbUtils.connect(device)) {
            // launch the installer
            success = AdbUtils.startActivity(device, "com.landatia.helper.tv.installer","com.landatia.helper.tv.installer.LandaTiaInstaller");
        }

        if (success) {
            handler.sendEmptyMessage(4); // launch the activity successfully
        } else {
            handler.sendEmptyMessage(5); // failed to launch activity
        }
        // Clearing both fields after reporting means each instance runs once.
        device = null;
        handler = null;
	}

}
