package binding

/** An action that waits to run and can be dropped. */
class PendingAction(private val onDispose: () -> Unit) {
    var disposed = false
        private set

    fun dispose() {
        if (disposed) return
        disposed = true
        onDispose()
    }
}
