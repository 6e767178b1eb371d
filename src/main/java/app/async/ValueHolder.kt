package app.async

/**
 * Values queued for a consumer; as a stored queue, its [items] are saved under [key] in [store], each followed by
 * [separator].
 */
class ValueHolder {
    val queue: Any = ArrayDeque<Any?>()
    var items: Any? = null
    var store: Any? = null
    var key: Any? = null
    var separator: Any? = null
}
