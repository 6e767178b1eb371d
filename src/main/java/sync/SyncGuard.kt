package sync

/** Runs a block under the event store's lock. */
class SyncGuard {
    @Synchronized
    fun <T> run(block: () -> T): T = block()
}
