package cn.jiguang.log;

import android.util.Log;

/** The SDK's error log, and the string-building helpers its callers share. */
public final class ErrorLogger {
    private ErrorLogger() {
    }

    public static void logError(String tag, String message, Throwable th) {
        Log.e(tag, message, th);
    }

    public static void report(String tag, String message, Throwable th) {
        Log.w(tag, message, th);
    }

    public static StringBuilder buildMessage(String prefix, String value, String suffix) {
        return new StringBuilder(prefix).append(value).append(suffix);
    }

    public static String appendAndBuild(StringBuilder builder, long value, char end) {
        return builder.append(value).append(end).toString();
    }
}
