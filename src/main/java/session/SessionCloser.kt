package session

/** Closes a capture session's camera session. */
class SessionCloser(private val onClose: () -> Unit) {
    var closed = false
        private set

    fun close() {
        if (closed) return
        closed = true
        onClose()
    }
}
