package tv.dorbetro.helper.phone.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings (session seid, password hash, sync and prompt times, first start) in one
 * shared preferences file.
 */
public class PrefsUtil {
	private static final String PREFS_NAME = "msh_prefs";

	private static SharedPreferences prefs(Context context) {
		// MODE_PRIVATE: only this app reads and writes the file.
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public static String getString(Context context, String key, String defValue) {
		return prefs(context).getString(key, defValue);
	}

	public static long getLong(Context context, String key, long defValue) {
		return prefs(context).getLong(key, defValue);
	}

	public static boolean getBoolean(Context context, String key, boolean defValue) {
		return prefs(context).getBoolean(key, defValue);
	}

	public static void putString(Context context, String key, String value) {
		// commit writes before it returns, so the caller waits for the disk.
		prefs(context).edit().putString(key, value).commit();
	}

	/**
	 * Stores a Long or Boolean under its own type, anything else as a String.
	 */
	public static void putValue(Context context, String key, Object value) {
		SharedPreferences.Editor editor = prefs(context).edit();
		// Integer, Float and other types fall to toString. An Integer 5 is stored as "5" and reads
		// back only through getString.
		if (value instanceof Long) {
			editor.putLong(key, (Long) value);
		} else if (value instanceof Boolean) {
			editor.putBoolean(key, (Boolean) value);
		} else {
			// A null value passed to putString removes the key, so later reads give their default.
			editor.putString(key, value == null ? null : value.toString());
		}
		editor.commit();
	}
}
