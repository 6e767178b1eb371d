package cn.jiguang.a;

/** String helpers the compiled code calls: f joins five parts, h starts a builder, m logs a text and a number. */
public final class b_2 {
    private b_2() {
    }

    public static String f(String a, String b, String c, String d, String e) {
        return a + b + c + d + e;
    }

    public static StringBuilder h(String start) {
        return new StringBuilder(start);
    }

    /** Logs [text] followed by [number] as a warning under [tag]. */
    public static void m(int number, String text, String tag) {
        android.util.Log.w(tag, text + number);
    }

    /** Logs [th] under [tag] after the message built in [message] ({@link cn.jiguang.log.ErrorLogger}). */
    public static void v(Throwable th, StringBuilder message, String tag) {
        cn.jiguang.log.ErrorLogger.logThrowable(th, message, tag);
    }

    public static void t(String message, String tag, Throwable th) {
        cn.jiguang.log.ErrorLogger.logThrowable(message, tag, th);
    }
}
