package app.util

import android.util.Log

/** Whether a tag logs at a level. */
object LogChecker {
    @JvmStatic
    fun isLoggable(level: Int, tag: String): Boolean = Log.isLoggable(tag, level)
}
