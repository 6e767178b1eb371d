package app.util

import android.util.Log

/** The camera code's log. */
object CameraLog {
    @JvmStatic
    fun error(tag: String, message: String, error: Throwable?) {
        Log.e(tag, message, error)
    }
}
