/*
 * Thin static facade that forwards every log call to BaseTask.log with a shared tag, the caller's
 * module name, an android.util.Log level, a message and an optional throwable. The boolean third
 * argument is true for verbose, debug, warn, warnWithThrowable and error, and false for
 * debugLocal, info and warnLocal.
 */
package cn.jiguang.logger;

import android.util.Log;

import com.quaronia.eqnqt.np.NPStringFog;

public class Logger2 {

    /**
     * Stays at its initial value unless the static block below replaces it, and every method
     * passes it along.
     */
    private static String tag = "";

    static {
        // Any Throwable here is swallowed, so class initialization cannot fail and tag keeps its
        // earlier value.
        try {
            if (Logger2.class.getCanonicalName().startsWith(NPStringFog.decode(""))) {
                tag = NPStringFog.decode("");
            }
        } catch (Throwable ignored) { }
    }

    public static void verbose(String module, String message) {
        BaseTask.log(tag, module, true, Log.VERBOSE, message, null);
    }

    public static void warnWithThrowable(String module, String message, Throwable throwable) {
        BaseTask.log(tag, module, true, Log.WARN, message, throwable);
    }

    public static void debug(String module, String message) {
        BaseTask.log(tag, module, true, Log.DEBUG, message, null);
    }

    public static void debugLocal(String module, String message) {
        BaseTask.log(tag, module, false, Log.DEBUG, message, null);
    }

    public static void info(String module, String message) {
        BaseTask.log(tag, module, false, Log.INFO, message, null);
    }


    public static void warn(String module, String message) {
        BaseTask.log(tag, module, true, Log.WARN, message, null);
    }

    public static void warnLocal(String module, String message) {
        BaseTask.log(tag, module, false, Log.WARN, message, null);
    }

    public static void error(String module, String message) {
        BaseTask.log(tag, module, true, Log.ERROR, message, null);
    }

}
