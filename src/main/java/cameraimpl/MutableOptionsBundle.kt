package cameraimpl

/** Camera use-case options by key, that can still change. */
open class MutableOptionsBundle {
    @JvmField
    val options = LinkedHashMap<String, Any?>()

    fun retrieveOption(option: String, default: Any?): Any? = if (options.containsKey(option)) options[option] else default

    fun insertOption(option: String, value: Any?) {
        options[option] = value
    }
}
