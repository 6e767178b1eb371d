package util

import java.util.concurrent.Executor

/** Executors for future callbacks. */
object CallbackExecutors {
    /** Runs each task at once on the calling thread. */
    @JvmStatic
    fun executor(): Executor = Executor { it.run() }
}
