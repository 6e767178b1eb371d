package app.async

/** Values queued for a consumer. */
class ValueHolder {
    val queue: Any = ArrayDeque<Any?>()
}
