package app.util

import android.os.Looper

/** Thread checks. */
object Threads {
    @JvmStatic
    fun isMainThread(): Boolean = Looper.myLooper() == Looper.getMainLooper()
}
