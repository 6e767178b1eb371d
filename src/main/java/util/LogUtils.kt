/*
 * Wraps Log.isLoggable, taking the level first.
 */
package util

import android.util.Log

/** Log checks. */
object LogUtils {
    /**
     * The arguments swap to Log's tag-first order.
     */
    @JvmStatic
    fun isLoggable(level: Int, tag: String): Boolean = Log.isLoggable(tag, level)
}
