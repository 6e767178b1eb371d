/*
 * Writes debug and info messages to the Android log, turning a null message into the text "null".
 */
package net

import android.util.Log

/** Network logging. */
object NetLog {
    @JvmStatic
    fun debug(tag: String, message: String?) {
        Log.d(tag, message.toString())
    }

    @JvmStatic
    fun info(tag: String, message: String?) {
        Log.i(tag, message.toString())
    }
}
