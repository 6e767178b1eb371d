/*
 * Sends log calls to android.util.Log under one fixed tag, placing the caller's tag inside each
 * message. debug, info, debugWithThrowable and warnWithThrowable write only while the public
 * enabled flag is true. error, warn and errorWithThrowable write regardless of that flag. verbose,
 * notice, fatal, trace, infoWithThrowable and traceWithThrowable have empty bodies and produce no
 * output. isLoggable passes every level these methods request.
 */
package cn.jiguang.verifysdk.util;

import android.util.Log;

import com.quaronia.eqnqt.np.NPStringFog;

import app.util.StringFormatter;

public class VerifyLog {

    /**
     * Public mutable switch read on each call; it starts false, so the gated methods stay silent
     * until something sets it to true.
     */
    public static boolean enabled = false;

    public static void verbose(String tag, String message) {

    }

    public static void debug(String tag, String message) {
        if (enabled) {
            if (isLoggable(Log.DEBUG)) {
                // Each line is a fixed prefix, then the tag, a fixed separator and the message.
                StringBuilder sb = new StringBuilder(NPStringFog.decode(""));
                sb.append(tag).append(NPStringFog.decode("")).append(message);
                Log.d(NPStringFog.decode(""), sb.toString());
            }
        }
    }

    public static void notice(String tag, String message) {
    }

    public static void error(String tag, String message) {
        // Not gated by enabled, so errors are written even while logging is switched off.
        if (isLoggable(Log.ERROR)) {
            StringBuilder sb = new StringBuilder(NPStringFog.decode(""));
            sb.append(tag).append(NPStringFog.decode("")).append(message);
            Log.e(NPStringFog.decode(""), sb.toString());
        }
    }

    public static void fatal(String tag, String message) {

    }

    public static void debugWithThrowable(String tag, String message, Throwable e) {
        if (enabled) {
            if (isLoggable(Log.DEBUG)) {
                // Same layout as debug, built through StringFormatter with tag, separator and
                // message as arguments; passing the Throwable to Log.d also prints its stack
                // trace.
                String str = StringFormatter.format(NPStringFog.decode(""), tag, NPStringFog.decode(""), message);
                Log.d(NPStringFog.decode(""), str, e);
            }
        }
    }

    public static void infoWithThrowable(String tag, String message, Throwable e) {

    }

    public static void errorWithThrowable(String tag, String message, Throwable e) {
        if (isLoggable(Log.ERROR)) {
            String str = StringFormatter.format(NPStringFog.decode(""), tag, NPStringFog.decode(""), message);
            Log.e(NPStringFog.decode(""), str, e);
        }
    }

    public static void traceWithThrowable(String tag, String message, Throwable e) {

    }

    public static void warnWithThrowable(String tag, String message, Throwable e) {
        if (enabled) {
            if (isLoggable(Log.WARN)) {
                String str = StringFormatter.format(NPStringFog.decode(""), tag, NPStringFog.decode(""), message);
                Log.w(NPStringFog.decode(""), str, e);
            }
        }
    }

    private static boolean isLoggable(int level) {
        // Android's VERBOSE is 2 and DEBUG is 3, so only VERBOSE is refused; DEBUG, INFO, WARN and
        // ERROR all pass.
        if (level >= Log.DEBUG) {
            return true;
        }
        return false;
    }

    public static void info(String tag, String message) {
        if (enabled) {
            if (isLoggable(Log.INFO)) {
                StringBuilder sb = new StringBuilder(NPStringFog.decode(""));
                sb.append(tag).append(NPStringFog.decode("")).append(message);
                Log.i(NPStringFog.decode(""), sb.toString());
            }
        }
    }

    public static void trace(String tag, String message) {
    }

    public static void warn(String tag, String message) {
        // Like error, warn ignores enabled, whereas warnWithThrowable checks it.
        if (isLoggable(Log.WARN)) {
            StringBuilder sb = new StringBuilder(NPStringFog.decode(""));
            sb.append(tag).append(NPStringFog.decode("")).append(message);
            Log.w(NPStringFog.decode(""), sb.toString());
        }
    }
}
