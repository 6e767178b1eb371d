package app.util;

import android.util.Log;

/** The app's debug log. */
public final class Logger2 {
    private Logger2() {
    }

    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }

    public static void logFailure(String tag, String message, Throwable failure) {
        Log.w(tag, message, failure);
    }
}
