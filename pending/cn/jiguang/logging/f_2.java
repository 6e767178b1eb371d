package cn.jiguang.logging;

/** The core's log under its short names: c debug, d debug (all), f info, i warn, l error ({@link Logger2}). */
public class f_2 {
    public static void c(String tag, String message) {
        Logger2.debug(tag, message);
    }

    public static void d(String tag, String message) {
        Logger2.debugAll(tag, message);
    }

    public static void f(String tag, String message) {
        Logger2.info(tag, message);
    }

    public static void i(String tag, String message) {
        Logger2.warn(tag, message);
    }

    public static void l(String tag, String message) {
        Logger2.error(tag, message);
    }
}
