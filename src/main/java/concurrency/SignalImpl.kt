package concurrency

import kotlinx.coroutines.CompletableDeferred

/** A one-time signal that waiters can await. */
class SignalImpl {
    private val done = CompletableDeferred<Unit>()

    val isComplete: Boolean get() = done.isCompleted

    fun complete(value: Unit): Boolean = done.complete(value)

    suspend fun await() = done.await()
}
