package app.analytics

/** Sends camera events, each under a new id, and keeps them in order. */
class EventDispatcher {
    private var lastId = 0
    val sent = ArrayList<Triple<Int, Int, Any>>()

    fun allocateId(): Int = ++lastId

    fun dispatch(id: Int, type: Int, payload: Any) {
        sent.add(Triple(id, type, payload))
    }
}
