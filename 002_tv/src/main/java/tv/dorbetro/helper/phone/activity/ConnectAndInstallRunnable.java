/*
 * Reinstalls and starts the installer on a TV over adb, reporting each stage to the discovery
 * handler. The install is reported as 2 on success or 3 on failure. Only after a successful
 * install is the launch tried, reported as 4 or 5.
 */
package tv.dorbetro.helper.phone.activity;

import android.content.Context;

import tv.dorbetro.helper.phone.adb.AdbDevice;
import tv.dorbetro.helper.phone.adb.AdbUtils;

final class ConnectAndInstallRunnable implements Runnable {
	private AdbDevice device;
	private Context context;
	private final DeviceDiscoveryHandler handler;
	
	public ConnectAndInstallRunnable(Context context, AdbDevice device, DeviceDiscoveryHandler handler) {
        this.device = device;
        this.context = context;
        this.handler = handler;
    }
	@Override
	public void run() {
		boolean success = false;
        // Disconnecting first means the connect below always starts without an existing session.
        AdbUtils.disconnect(device);
        if (AdbUtils.connect(device)) {
            success = AdbUtils.pushAndInstall(context, device);
        }

        if (success) {
            handler.sendEmptyMessage(2); // install successfully
        } else {
            handler.sendEmptyMessage(3); // failed to install
        }

        // After a failed install only message 3 is sent, and no launch is attempted.
        if (success) {
            // launch the installer
            success = AdbUtils.startActivity(device, "com.landatia.helper.tv.installer", "com.landatia.helper.tv.installer.LandaTiaInstaller");
            if (success) {
                handler.sendEmptyMessage(4); // launch the activity successfully
            } else {
                handler.sendEmptyMessage(5); // failed to launch activity
            }
        }
        
        // Device and context are dropped once reporting is done; the handler field is final and
        // stays set.
        device = null;
        context = null;

	}

}
