package app.core2

/** A handle on a shared resource: [release] gives it back once, and is a no-op after that. */
class RefCountedHandle(private val owner: Any?) {
    @Volatile
    var released = false
        private set

    fun release() {
        if (released) return
        released = true
        (owner as? AutoCloseable)?.close()
    }
}
