package mobi.ralvoto.update.check;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.landatia.helper.tv.installer.util.UpdateHelper;
import com.landatia.helper.tv.installer.util.VersionInfo;

/**
 * Checks the update JSON at the app's update url (the string resource UpdateHelper reads) and
 * tells the callback whether a newer version than the installed one is there.
 */
public final class UpdateChecker {

	public static void checkUpdate(final Context context, final UpdateCallback callback) {
		// Posting through a main-looper handler makes the callback run on the main thread,
		// whatever thread calls checkUpdate.
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread() {
			public void run() {
				final VersionInfo info = UpdateHelper.getVersionInfo(context);
				// If the app's own package info cannot be read, current stays 0 and any positive
				// versionCode counts as newer.
				int current = 0;
				try {
					current = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
				} catch (Exception e) {
				}
				// An equal versionCode, or a null info, means no update.
				final boolean newer = info != null && info.versionCode > current;
				handler.post(new Runnable() {
					public void run() {
						if (newer) {
							callback.onNeedUpdate(info.url, info.versionName);
						} else {
							callback.onNoUpdate();
						}
					}
				});
			}
		}.start();
	}
}
