package sync

import kotlinx.coroutines.sync.Mutex

/** A lock that suspends instead of blocking; closing it unlocks it. */
class SuspendLock : AutoCloseable {
    private val mutex = Mutex()

    suspend fun lock() = mutex.lock()

    override fun close() = mutex.unlock()
}
