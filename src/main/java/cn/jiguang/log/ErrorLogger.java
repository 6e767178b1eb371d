/*
 * Thin wrappers over android.util.Log: logError and error write at error level, while report, log,
 * logThrowable, logFailure and appendAndLog write at warning level. The forms taking a
 * StringBuilder append the throwable's toString to the caller's builder, which changes it, and
 * they also pass the throwable, so Log adds its stack trace after the text. The builder helpers
 * let callers put a message together in pieces before one of these calls.
 */
package cn.jiguang.log;

import android.util.Log;

/** The SDK's error log, and the string-building helpers its callers share. */
public final class ErrorLogger {
    private ErrorLogger() {
    }

    public static void logError(String tag, String message, Throwable th) {
        Log.e(tag, message, th);
    }

    public static void logError(Throwable throwable, StringBuilder message, String tag) {
        // A null message builder throws NullPointerException here, before anything is logged.
        Log.e(tag, message.append(throwable).toString(), throwable);
    }

    public static void report(String tag, String message, Throwable th) {
        Log.w(tag, message, th);
    }

    public static StringBuilder buildMessage(String prefix, String value, String suffix) {
        return new StringBuilder(prefix).append(value).append(suffix);
    }

    /**
     * Example: a builder holding "id=" with 42 and ';' returns "id=42;", and the builder keeps
     * that text.
     */
    public static String appendAndBuild(StringBuilder builder, long value, char end) {
        return builder.append(value).append(end).toString();
    }

    /** Logs [throwable] under [tag] with the message built so far in [message]. */
    public static void logThrowable(Throwable throwable, StringBuilder message, String tag) {
        Log.w(tag, message.append(throwable).toString(), throwable);
    }

    public static void logThrowable(String message, String tag, Throwable throwable) {
        Log.w(tag, message, throwable);
    }

    public static void logFailure(Throwable throwable, StringBuilder message, String tag) {
        logThrowable(throwable, message, tag);
    }

    public static void log(Throwable throwable, StringBuilder message, String tag) {
        logThrowable(throwable, message, tag);
    }

    public static void log(String message, String tag, Throwable throwable) {
        Log.w(tag, message, throwable);
    }

    public static void error(String message, String tag, Throwable throwable) {
        Log.e(tag, message, throwable);
    }

    public static void error(Throwable throwable, StringBuilder message, String tag) {
        Log.e(tag, message.append(throwable).toString(), throwable);
    }

    public static void appendAndLog(Throwable throwable, StringBuilder message, String tag) {
        logThrowable(throwable, message, tag);
    }

    public static StringBuilder newBuilder(String start) {
        return new StringBuilder(start);
    }

    public static StringBuilder joinBuilder(String a, String b, String c) {
        return new StringBuilder(a).append(b).append(c);
    }
}
