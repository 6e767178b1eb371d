/*
 * Adapts a CompletableDeferred to ResultSink, passing completion, failure and cancellation
 * straight through to it.
 */
package tasks

import java.util.concurrent.CancellationException
import kotlinx.coroutines.CompletableDeferred

/** A request's result sink over [deferred]. */
class DeferredSink(private val deferred: CompletableDeferred<Any?>) : ResultSink {
    /**
     * Returns false if the deferred was already done.
     */
    fun complete(value: Any?) = deferred.complete(value)

    fun completeExceptionally(error: Throwable) = deferred.completeExceptionally(error)

    override fun cancel(cause: CancellationException) = deferred.cancel(cause)
}
