package helpers

import java.util.concurrent.Executor

/** Runs each task at once on the calling thread. */
object DirectExecutors {
    @JvmStatic
    fun get(): Executor = Executor { it.run() }
}
