package util

import android.os.Handler
import android.os.Looper

/** Thread checks. */
object Threads {
    @JvmStatic
    fun isMainThread(): Boolean = Looper.getMainLooper().thread === Thread.currentThread()

    @JvmStatic
    fun checkMainThread() = check(isMainThread()) { "not on the main thread" }

    /** Runs [task] now on the main thread, else posts it there. */
    @JvmStatic
    fun runOnMainThread(task: Runnable) {
        if (isMainThread()) task.run() else Handler(Looper.getMainLooper()).post(task)
    }
}
