/*
 * Chains futures: transformAsync waits for the input, applies the function on the executor, waits
 * for the future it returns and copies that future's outcome into a new future.
 */
package futures

import futureutils.FutureCallback
import futureutils.FutureUtils
import java.util.concurrent.CompletableFuture
import java.util.concurrent.ExecutionException
import java.util.concurrent.Executor

/** Future chaining. */
object FutureChain {
    @JvmStatic
    fun addCallback(future: O4.d_2, callback: FutureCallback, executor: Executor) =
        FutureUtils.addCallback(future, callback, executor)

    /** A future with the outcome of the future that [function] makes of the [future]'s value. */
    @JvmStatic
    fun transformAsync(future: O4.d_2, function: AsyncFunction, executor: Executor): O4.d_2 {
        val result = Chained()
        future.addListener({
            try {
                // Failures of the input, including cancellation, and exceptions thrown by the
                // function all land in the catches below and fail the result.
                val next = function.apply(future.get())
                next.addListener({
                    try {
                        result.complete(next.get())
                    } catch (e: ExecutionException) {
                        // The wrapping ExecutionException is dropped so the result fails with the
                        // original cause.
                        result.completeExceptionally(e.cause ?: e)
                    } catch (e: Exception) {
                        result.completeExceptionally(e)
                    }
                }, executor)
            } catch (e: ExecutionException) {
                result.completeExceptionally(e.cause ?: e)
            } catch (e: Exception) {
                result.completeExceptionally(e)
            }
        }, executor)
        return result
    }

    /** Makes a future of a value. */
    fun interface AsyncFunction {
        fun apply(value: Any?): O4.d_2
    }

    private class Chained : CompletableFuture<Any?>(), O4.d_2 {
        override fun addListener(listener: Runnable, executor: Executor) {
            // Listeners run on completion whatever the outcome, including cancellation.
            whenComplete { _, _ -> executor.execute(listener) }
        }
    }
}
