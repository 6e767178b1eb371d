/*
 * Writes error messages to the Android log at error level.
 */
package app.media

import android.util.Log

/** Media logging. */
object MediaLog {
    @JvmStatic
    fun error(tag: String, message: String, error: Throwable?) {
        Log.e(tag, message, error)
    }
}
