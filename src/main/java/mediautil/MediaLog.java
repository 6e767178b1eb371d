package mediautil;

import android.util.Log;

/** The media code's log. */
public final class MediaLog {
    public static void w(String tag, String message) {
        Log.w(tag, message);
    }
}
