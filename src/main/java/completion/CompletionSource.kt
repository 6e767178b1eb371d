package completion

import java.util.concurrent.CompletableFuture

/** Completes its [future] once, with a value. */
class CompletionSource<T> {
    val future = CompletableFuture<T>()

    fun complete(value: T?): Boolean = future.complete(value)
}
