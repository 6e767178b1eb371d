/*
 * Writes debug messages to the Android log under a given tag.
 */
package support

import android.util.Log

/** Debug logging. */
object Logger {
    @JvmStatic
    fun debug(tag: String, message: String) {
        Log.d(tag, message)
    }
}
