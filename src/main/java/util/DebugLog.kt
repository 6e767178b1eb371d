/*
 * Forwards debug, warning and error messages to Android's Log under the caller's tag.
 */
package util

import android.util.Log

/** Logging of the video recorder. */
object DebugLog {
    @JvmStatic
    fun debug(tag: String, message: String) {
        Log.d(tag, message)
    }

    @JvmStatic
    fun warn(tag: String, message: String) {
        Log.w(tag, message)
    }

    @JvmStatic
    fun error(tag: String, message: String, error: Throwable?) {
        // A null error logs only the message.
        Log.e(tag, message, error)
    }
}
