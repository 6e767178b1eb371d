package futureutils

import java.util.concurrent.CompletableFuture
import java.util.concurrent.Executor

/** A future that failed at once with [error]. */
class FailedFuture(error: Throwable, val kind: Int) : CompletableFuture<Any?>(), O4.d_2 {
    init {
        completeExceptionally(error)
    }

    override fun addListener(listener: Runnable, executor: Executor) = executor.execute(listener)
}
