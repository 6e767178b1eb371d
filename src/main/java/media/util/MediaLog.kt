package media.util

import android.util.Log

/** The media code's log. */
object MediaLog {
    @JvmStatic
    fun w(tag: String, message: String) {
        Log.w(tag, message)
    }
}
