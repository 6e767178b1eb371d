package app.dispatch

import java.util.concurrent.TimeUnit

/** The future result of a camera control request. */
class ResultFuture(private val future: O4.d_2) {
    val isDone: Boolean get() = future.isDone

    fun get(timeout: Long, unit: TimeUnit): Any? = future.get(timeout, unit)
}
