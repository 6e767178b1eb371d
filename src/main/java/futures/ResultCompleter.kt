package futures

import java.util.concurrent.CompletableFuture

/** Completes a future with a value, an error or a cancellation. */
class ResultCompleter(val future: CompletableFuture<Any?> = CompletableFuture()) {
    fun set(value: Any?): Boolean = future.complete(value)

    fun setException(error: Throwable): Boolean = future.completeExceptionally(error)

    fun setCancelled(): Boolean = future.cancel(false)
}
