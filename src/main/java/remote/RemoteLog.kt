package remote

import android.util.Log

/** The remote config's log. */
object RemoteLog {
    @JvmStatic
    fun debug(tag: String, message: String) {
        Log.d(tag, message)
    }
}
