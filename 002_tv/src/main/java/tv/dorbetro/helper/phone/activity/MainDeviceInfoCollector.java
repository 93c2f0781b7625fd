package tv.dorbetro.helper.phone.activity;

import android.content.Context;
import android.os.Build;

import mobi.ralvoto.common.util.DeviceUtil;

import tv.dorbetro.helper.phone.util.AppLog;

/**
 * Collects this phone's description for the log: its device id (DeviceUtil), model, Android
 * version, and the app's package, version code and channel. init only records what collect needs;
 * collect runs on a worker thread (DeviceInfoTask).
 */
public final class MainDeviceInfoCollector {
	private Context context;
	private String packageName;
	private String channel;

	public MainDeviceInfoCollector(Context context) {
		// The application context is kept so that a collector running on a worker thread does not
		// hold a screen alive.
		this.context = context.getApplicationContext();
	}

	public void init(Context context, String packageName, String channel) {
		// The given context is replaced by the application context for the same reason as in the
		// constructor.
		this.context = context.getApplicationContext();
		this.packageName = packageName;
		this.channel = channel;
	}

	/**
	 * Until init has run, package and channel are null and are logged as "null".
	 */
	void collect() {
		String info = "deviceId=" + DeviceUtil.getDeviceId(context)
				+ ", model=" + Build.MODEL
				+ ", android=" + Build.VERSION.RELEASE
				+ ", package=" + packageName
				+ ", versionCode=" + DeviceUtil.getVersionCode(context, packageName)
				+ ", channel=" + channel;
		AppLog.info("device", info);
	}
}
