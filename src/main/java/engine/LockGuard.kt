package engine

/** A lock that counts how often it was entered. */
class LockGuard {
    val lock = Any()
    var entries = 0
        private set

    fun enter() {
        entries++
    }
}
