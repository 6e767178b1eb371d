package app.auth

import java.util.concurrent.Executors

/** Runs the carrier SDK's background work, one task at a time. */
object Background {
    private val executor = Executors.newSingleThreadExecutor()

    @JvmStatic
    fun run(task: Runnable) = executor.execute(task)
}
