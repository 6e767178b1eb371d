package app.futures

import app.dispatch.ResultFuture

/** Wraps futures as request results. */
object FutureResults {
    @JvmStatic
    fun wrap(future: O4.d_2): ResultFuture = ResultFuture(future)
}
