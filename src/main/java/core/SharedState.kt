package core

/** State shared between a camera's parts: its current [value] and the values queued for it. */
class SharedState {
    @Volatile
    var value: Any? = null
    val queue: Any = ArrayDeque<Any?>()
}
