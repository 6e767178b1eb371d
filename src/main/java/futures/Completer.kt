/*
 * Completes one future once; later calls return false.
 */
package futures

import java.util.concurrent.CompletableFuture
import java.util.concurrent.Executor

/** Completes its [future] once; [cancellationFuture] is done when the future is cancelled. */
class Completer {
    @JvmField
    val future = CompletableFuture<Any?>()

    @JvmField
    val cancellationFuture: O4.d_2? = object : CompletableFuture<Any?>(), O4.d_2 {
        override fun addListener(listener: Runnable, executor: Executor) {
            // Runs the listener on the executor only when the future ended cancelled; otherwise it
            // never runs.
            future.whenComplete { _, _ -> if (future.isCancelled) executor.execute(listener) }
        }
    }

    fun set(value: Any?): Boolean = future.complete(value)

    /**
     * A null error still fails the future, as a NullPointerException.
     */
    fun setException(error: Throwable?): Boolean = future.completeExceptionally(error ?: NullPointerException())
}
