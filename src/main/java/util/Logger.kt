/*
 * Forwards camera debug and error messages to Android's Log under the caller's tag.
 */
package util

import android.util.Log

/** Camera logging. */
object Logger {
    @JvmStatic
    fun debug(tag: String, message: String) {
        Log.d(tag, message)
    }

    @JvmStatic
    fun error(tag: String, message: String, error: Throwable?) {
        Log.e(tag, message, error)
    }
}
