package concurrency

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel

/** Coroutine scope helpers. */
object Scopes {
    /** Cancels the scope and every job running in it. */
    @JvmStatic
    fun cancel(scope: CoroutineScope) = scope.cancel()
}
