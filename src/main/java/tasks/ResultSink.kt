package tasks

import java.util.concurrent.CancellationException

/** Where a request's result goes; cancelled with the request. */
interface ResultSink {
    fun cancel(cause: CancellationException)
}
