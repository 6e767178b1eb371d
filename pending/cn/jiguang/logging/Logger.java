/*
 * Thin aliases: each method forwards its arguments unchanged to the Logger2 method of the same
 * level, and the All variants go to Logger2's unfiltered calls.
 */
package cn.jiguang.logging;

/** {@link Logger2} under the short names that the connection and cache code use. */
public class Logger extends Logger2 {
    public static void v(String tag, String message) {
        verbose(tag, message);
    }

    public static void vAll(String tag, String message) {
        verboseAll(tag, message);
    }

    public static void d(String tag, String message) {
        debug(tag, message);
    }

    public static void dAll(String tag, String message) {
        debugAll(tag, message);
    }

    public static void i(String tag, String message) {
        info(tag, message);
    }

    public static void w(String tag, String message) {
        warn(tag, message);
    }

    public static void wAll(String tag, String message) {
        warnAll(tag, message);
    }

    public static void e(String tag, String message) {
        error(tag, message);
    }

    /**
     * The only alias that takes a Throwable; it goes to the unfiltered error path, not to
     * errorWithThrowable.
     */
    public static void eAll(String tag, String message, Throwable t) {
        errorAllWithThrowable(tag, message, t);
    }
}
