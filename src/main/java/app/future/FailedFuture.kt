/*
 * A ScheduledFuture that is finished from the start with a failure. It reports done, not cancelled
 * and zero delay, and every get throws an ExecutionException wrapping error.
 */
package app.future

import java.util.concurrent.Delayed
import java.util.concurrent.ExecutionException
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit

/** A scheduled future that failed at once with [error] (kind 1: it was never scheduled). */
class FailedFuture<V>(private val error: Throwable, private val kind: Int) : ScheduledFuture<V> {
    override fun getDelay(unit: TimeUnit): Long = 0

    /**
     * Its own delay is 0, so it orders before any future with positive remaining delay.
     */
    override fun compareTo(other: Delayed): Int = getDelay(TimeUnit.MILLISECONDS).compareTo(other.getDelay(TimeUnit.MILLISECONDS))

    /**
     * Returns false because it is already complete.
     */
    override fun cancel(mayInterruptIfRunning: Boolean) = false

    override fun isCancelled() = false

    override fun isDone() = true

    override fun get(): V = throw ExecutionException(error)

    /**
     * The timeout is ignored, since get never waits.
     */
    override fun get(timeout: Long, unit: TimeUnit): V = get()
}
