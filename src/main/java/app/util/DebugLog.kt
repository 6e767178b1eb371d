/*
 * Writes debug messages to Logcat under one fixed tag; d and log behave the same.
 */
package app.util

import android.util.Log

/** The image codecs' debug log. */
object DebugLog {
    private const val TAG = "DebugLog"

    @JvmStatic
    fun d(message: String) {
        Log.d(TAG, message)
    }

    @JvmStatic
    fun log(message: String) {
        Log.d(TAG, message)
    }
}
