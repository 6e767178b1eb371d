package errors

import android.util.Log

/** Reports an error that a background task caught and cannot hand on. */
object ErrorHandler {
    @JvmStatic
    fun handle(error: Throwable) {
        Log.w("ErrorHandler", "Background task failed", error)
    }
}
