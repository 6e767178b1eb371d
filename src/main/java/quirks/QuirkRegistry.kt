package quirks

/** The device quirks in force, by class. */
object QuirkRegistry {
    @JvmField
    val quirks = Quirks()

    class Quirks {
        private val found = LinkedHashMap<Class<*>, Any>()

        fun <T> get(type: Class<T>): T? = type.cast(found[type])

        fun add(quirk: Any) {
            found[quirk.javaClass] = quirk
        }
    }
}
