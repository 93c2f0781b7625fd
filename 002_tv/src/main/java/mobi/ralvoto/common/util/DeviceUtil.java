package mobi.ralvoto.common.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

/**
 * Ids of this phone and of installed packages.
 */
public final class DeviceUtil {

	/**
	 * The phone's id, sent to the server as its client id: the system's ANDROID_ID, or where the
	 * system has none, a random id made once and kept in the app's preferences.
	 */
	public static synchronized String getDeviceId(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		// A null or empty ANDROID_ID falls back to the stored id.
		if (TextUtils.isEmpty(id)) {
			SharedPreferences prefs = context.getSharedPreferences("ralvoto_device", Context.MODE_PRIVATE);
			id = prefs.getString("device_id", null);
			if (id == null) {
				// 32 hex characters, with the dashes removed.
				id = UUID.randomUUID().toString().replace("-", "");
				// commit writes before returning, and the method is synchronized, so two callers
				// never make two different ids.
				prefs.edit().putString("device_id", id).commit();
			}
		}
		return id;
	}

	/**
	 * The versionCode of an installed package, 0 when it is not installed.
	 */
	public static int getVersionCode(Context context, String packageName) {
		try {
			return context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}
}
