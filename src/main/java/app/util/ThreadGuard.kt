package app.util

import android.os.Looper

/** Checks that camera callbacks run on the main thread. */
object ThreadGuard {
    @JvmStatic
    fun isMainThread(): Boolean = Looper.myLooper() == Looper.getMainLooper()

    @JvmStatic
    fun checkMainThread() {
        check(Looper.myLooper() == Looper.getMainLooper()) { "not on the main thread" }
    }
}
