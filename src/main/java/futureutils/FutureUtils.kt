/*
 * Adapts listener-style futures: addCallback turns an outcome into one callback call, and detached
 * copies an outcome into a separate future.
 */
package futureutils

import java.util.concurrent.CancellationException
import java.util.concurrent.CompletableFuture
import java.util.concurrent.ExecutionException
import java.util.concurrent.Executor

/** Future helpers. */
object FutureUtils {
    /** Tells [callback], on [executor], of the [future]'s value or failure once it is done. */
    @JvmStatic
    fun addCallback(future: O4.d_2, callback: FutureCallback, executor: Executor) {
        future.addListener({
            val value = try {
                future.get()
            } catch (e: ExecutionException) {
                // The callback gets the unwrapped cause, and a cancelled future reaches onFailure
                // with its CancellationException.
                callback.onFailure(e.cause ?: e)
                return@addListener
            } catch (e: CancellationException) {
                callback.onFailure(e)
                return@addListener
            }
            // onSuccess sits outside the try, so an exception it throws is not turned into an
            // onFailure call.
            callback.onSuccess(value)
        }, executor)
    }

    /** A future with the [future]'s outcome whose cancellation does not cancel the [future]. */
    @JvmStatic
    fun detached(future: O4.d_2): O4.d_2 {
        val result = Detached()
        // Runnable::run copies the outcome on the thread that completes the source; because the
        // result is its own future, cancelling it leaves the source untouched.
        future.addListener({
            try {
                result.complete(future.get())
            } catch (e: ExecutionException) {
                result.completeExceptionally(e.cause ?: e)
            } catch (e: Exception) {
                result.completeExceptionally(e)
            }
        }, Runnable::run)
        return result
    }

    private class Detached : CompletableFuture<Any?>(), O4.d_2 {
        override fun addListener(listener: Runnable, executor: Executor) {
            whenComplete { _, _ -> executor.execute(listener) }
        }
    }
}
