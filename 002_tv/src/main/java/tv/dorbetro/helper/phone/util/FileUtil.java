package tv.dorbetro.helper.phone.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Build;

import mobi.ralvoto.base.util.DisplayUtil;

/**
 * Screen and storage helpers of the install screen and its dialogs.
 */
public class FileUtil {

	/**
	 * Whether the install may write its files: before Android 10 that takes the external storage
	 * permission, from then on the app writes only to its own folders.
	 */
	public static boolean hasPermission(Context context) {
		if (Build.VERSION.SDK_INT >= 29) {
			return true;
		}
		return context.checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
				== PackageManager.PERMISSION_GRANTED;
	}

	public static Typeface getTypeface(Context context) {
		return DisplayUtil.getTypeface(context);
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}
}
