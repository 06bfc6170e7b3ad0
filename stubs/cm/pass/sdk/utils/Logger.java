/*
 * Stand-in for the carrier sign-in SDK's logger: Android's log.
 */
package cm.pass.sdk.utils;

import android.util.Log;

public class Logger {
    public static void log(String tag, String message) {
        Log.v(tag, message);
    }

    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }

    public static void info(String tag, String message) {
        Log.i(tag, message);
    }
}
