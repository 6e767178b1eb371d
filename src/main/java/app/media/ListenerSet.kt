package app.media

/** Listeners told of events, each with its id; none after [release]. */
class ListenerSet {
    val listeners = ArrayList<(Int, Any) -> Unit>()
    private var released = false

    fun sendEvent(id: Int, event: Any) {
        if (released) return
        for (listener in listeners.toList()) listener(id, event)
    }

    fun release() {
        released = true
        listeners.clear()
    }
}
