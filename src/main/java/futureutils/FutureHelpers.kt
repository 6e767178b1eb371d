package futureutils

import futures.Completer
import futures.PendingFuture
import java.util.concurrent.Executor

/** Future helpers. */
object FutureHelpers {
    /** Completes [completer] with [future]'s outcome on [executor]; failures too, when [withErrors]. */
    @JvmStatic
    fun propagate(withErrors: Boolean, future: PendingFuture, completer: Completer, executor: Executor) {
        future.whenComplete { value, error ->
            executor.execute {
                if (error == null) completer.set(value) else if (withErrors) completer.setException(error)
            }
        }
    }
}
