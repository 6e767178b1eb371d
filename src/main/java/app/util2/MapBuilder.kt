package app.util2

/** Builds a map of profile actions by index. */
class MapBuilder {
    val entries = LinkedHashMap<Int, Any?>()

    fun put(key: Int, value: Any?) {
        entries[key] = value
    }
}
