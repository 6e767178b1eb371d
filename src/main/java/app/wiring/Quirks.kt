package app.wiring

/** The quirks of a camera. */
class Quirks(private val quirks: List<Any>) {
    fun getAll(type: Class<*>): List<Any> = quirks.filter { type.isInstance(it) }

    fun contains(type: Class<*>): Boolean = quirks.any { type.isInstance(it) }
}
