package app.encoding

/**
 * An encoding session: configured once its surface is ready ([onConfigured] tells [listener]); a stop asked for
 * while started waits as [pendingStop] until [completeStop].
 */
class Session(private val listener: (SessionState) -> Unit) {
    @Volatile
    var state = SessionState.UNCONFIGURED
        private set
    @Volatile
    var pendingStop = false

    fun setState(state: SessionState) {
        this.state = state
    }

    fun onConfigured() = listener(state)

    fun completeStop() {
        pendingStop = false
        setState(SessionState.CONFIGURED)
        listener(state)
    }
}
