package tv.dorbetro.helper.phone.util;

import android.content.Context;
import android.graphics.Typeface;
import android.net.wifi.WifiManager;

import mobi.ralvoto.base.util.DisplayUtil;

/**
 * Screen and Wi-Fi helpers of the install screen and its dialogs.
 */
public class FileUtil {

	/**
	 * Whether the install screen may search the LAN: Wi-Fi is on and has an address (the scan
	 * probes that address's subnet); otherwise the screen offers the Wi-Fi settings.
	 */
	public static boolean hasWifiAddress(Context context) {
		WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		// An address of 0 means none. DeviceScanner skips the scan for the same 0.
		return wifi != null && wifi.isWifiEnabled() && wifi.getConnectionInfo() != null
				&& wifi.getConnectionInfo().getIpAddress() != 0;
	}

	public static Typeface getTypeface(Context context) {
		return DisplayUtil.getTypeface(context);
	}

	public static int getScreenWidth(Context context) {
		// widthPixels is the width in the current orientation.
		return context.getResources().getDisplayMetrics().widthPixels;
	}
}
