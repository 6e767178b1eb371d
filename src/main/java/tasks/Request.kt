package tasks

import kotlinx.coroutines.Deferred
import kotlinx.coroutines.ExperimentalCoroutinesApi

/** A request under way on a camera frame ([deferred] gives its value). */
class Request(private val deferred: Deferred<*>) {
    /** [handler] is called with the failure, or null, once the request completes. */
    fun invokeOnCompletion(handler: (Any?) -> Any?) {
        deferred.invokeOnCompletion { handler(it) }
    }

    @OptIn(ExperimentalCoroutinesApi::class)
    fun completedValue(): Any? = deferred.getCompleted()
}
