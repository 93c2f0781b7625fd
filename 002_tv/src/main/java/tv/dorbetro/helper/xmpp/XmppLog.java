package tv.dorbetro.helper.xmpp;

import android.util.Log;

public final class XmppLog {

	/**
	 * Read once at class load. Setting the RalvotoXmpp log tag to VERBOSE enables the gated output.
	 */
	public static final boolean loggable = Log.isLoggable("RalvotoXmpp", Log.VERBOSE);

	public static int debug(String tag, String msg) {
		return printLog(Log.DEBUG, tag, msg);
	}

	public static int info(String tag, String msg) {
		return printLog(Log.INFO, tag, msg);
	}

	public static int error(String tag, String msg) {
		return printLog(Log.ERROR, tag, msg);
	}

	private static int printLog(int type, String tag, String msg) {
		// Levels up to INFO are dropped unless loggable is set. Higher levels always print.
		if (type <= Log.INFO && !loggable)
			return 0;

		return Log.println(type, tag, msg);
	}

}
