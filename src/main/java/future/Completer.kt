/*
 * Wraps a CompletableFuture; set and setException return false once the future is already done.
 */
package future

import java.util.concurrent.CompletableFuture

/** Completes its [future] once. */
class Completer {
    @JvmField
    val future = CompletableFuture<Any?>()

    fun set(value: Any?): Boolean = future.complete(value)

    fun setException(error: Throwable): Boolean = future.completeExceptionally(error)
}
