package app.camera.tasks

/**
 * A request's context: the capture [session] it reports to, and the [component] that serves it.
 * A component factory is handed one to look up what the component needs ([get], [getAll]).
 */
open class RequestCallback2(@JvmField var session: Any? = null, @JvmField var component: Any? = null) {
    open fun get(type: Class<*>): Any? = throw IllegalArgumentException(type.name)

    open fun getAll(key: Any?): Set<*> = emptySet<Any?>()
}
