package scheduling

/** Tasks still pending, by key. */
class TaskRegistry {
    @JvmField
    val pending = HashMap<String?, Any?>()
}
