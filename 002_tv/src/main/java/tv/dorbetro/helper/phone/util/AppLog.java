package tv.dorbetro.helper.phone.util;

import android.util.Log;

/**
 * The phone app's log. Its lines print only when the DorbetroHelper log tag is set to VERBOSE.
 */
public final class AppLog {

	/**
	 * Read once at class load.
	 */
	public static final boolean loggable = Log.isLoggable("DorbetroHelper", Log.VERBOSE);

	public static int debug(String tag, String msg) {
		return printLog(Log.DEBUG, tag, msg);
	}

	public static int info(String tag, String msg) {
		return printLog(Log.INFO, tag, msg);
	}

	public static int log(String tag, String msg) {
		return printLog(Log.VERBOSE, tag, msg);
	}

	private static int printLog(int type, String tag, String msg) {
		// When not loggable, nothing is printed and 0 is returned, the byte count Log.println
		// would give for nothing written.
		if (!loggable)
			return 0;

		return Log.println(type, tag, msg);
	}
}
