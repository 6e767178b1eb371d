// Stand-in for an outlined logging helper that the shrinker filed under the Kotlin runtime's package (not the
// runtime's own class): logs a message and a number under a tag at debug level.
package kotlin.collections.unsigned;

import android.util.Log;

public final class DebugLog {
    public static void log(int number, String message, String tag) {
        Log.d(tag, message + number);
    }
}
