package runnables

/** Kind 5: cancels the task (a Future) its [owner] (a SecureKeyManager) holds. */
class OwnerRunnable(@JvmField val owner: Any?, @JvmField val kind: Int) : Runnable {
    override fun run() {
        ((owner as app.auth.SecureKeyManager).holder as? java.util.concurrent.Future<*>)?.cancel(true)
    }
}
