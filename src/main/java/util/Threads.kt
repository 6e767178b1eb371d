package util

import android.os.Looper

/** Thread checks. */
object Threads {
    @JvmStatic
    fun isMainThread(): Boolean = Looper.getMainLooper().thread === Thread.currentThread()
}
