package app.dispatch2

/** The cameras' cache of stream entries. */
class CameraRegistry {
    val cache = Cache()

    class Cache {
        val lock = Any()
        val entries = LinkedHashMap<Any, Any?>()
    }
}
