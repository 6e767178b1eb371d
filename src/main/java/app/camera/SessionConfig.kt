package app.camera

/**
 * The configuration a capture session runs with: the [callback] it reports to, whether it has [started], the
 * [current] request, its request [parameters] and [surfaces], how many requests ran ([count]) and those [pending].
 */
class SessionConfig {
    val lock = Any()
    var callback: Any? = null
    var started = false
    var current: Any? = null
    var parameters: Map<Any, Any?> = emptyMap()
    var surfaces: List<Any?> = emptyList()
    var count = 0
    val pending: MutableList<Any?> = ArrayList()
}
