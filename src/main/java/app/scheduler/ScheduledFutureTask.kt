/*
 * A one-shot FutureTask that a Handler runs at an uptime instant. Delay and ordering are both
 * worked out from that instant, and a successful cancel also drops the task's pending post from
 * the handler.
 */
package app.scheduler

import android.os.Handler
import android.os.SystemClock
import java.util.concurrent.Callable
import java.util.concurrent.Delayed
import java.util.concurrent.FutureTask
import java.util.concurrent.RunnableScheduledFuture
import java.util.concurrent.TimeUnit

/** A callable posted to [handler] to run at [runAtMillis] (uptime); cancelling it takes it off the handler. */
class ScheduledFutureTask<V>(private val handler: Handler, private val runAtMillis: Long, callable: Callable<V>) :
    FutureTask<V>(callable), RunnableScheduledFuture<V> {

    override fun isPeriodic() = false

    /**
     * Turns negative once the instant has passed; e.g. runAtMillis 1500 at uptime 1000 gives 500
     * ms.
     */
    override fun getDelay(unit: TimeUnit): Long =
        unit.convert(runAtMillis - SystemClock.uptimeMillis(), TimeUnit.MILLISECONDS)

    /**
     * The task due soonest compares smallest.
     */
    override fun compareTo(other: Delayed): Int = getDelay(TimeUnit.MILLISECONDS).compareTo(other.getDelay(TimeUnit.MILLISECONDS))

    override fun cancel(mayInterruptIfRunning: Boolean): Boolean {
        val cancelled = super.cancel(mayInterruptIfRunning)
        if (cancelled) handler.removeCallbacks(this)
        return cancelled
    }
}
