/*
 * Wraps android.util.Log so that error messages always print, while debug and info print only when
 * the "DorbetroHelperInstaller" tag is loggable at VERBOSE, as checked once at class load.
 */
package com.landatia.helper.tv.installer.util;

import android.util.Log;

public final class Logger {

    public static final boolean DEBUG = Log.isLoggable("DorbetroHelperInstaller", Log.VERBOSE);

    public static int debug(String tag, String msg) {
        return log(Log.DEBUG, tag, msg);
    }

    public static int info(String tag, String msg) {
        return log(Log.INFO, tag, msg);
    }

    public static int error(String tag, String msg) {
        return log(Log.ERROR, tag, msg);
    }

    private static int log(int level, String tag, String msg) {
        // Log.ERROR (6) is above Log.INFO (4), so errors pass; the result is Log.println's byte
        // count, or 0 when suppressed.
        if (level > Log.INFO || DEBUG) {
            return Log.println(level, tag, msg);
        }
        return 0;
    }
}
