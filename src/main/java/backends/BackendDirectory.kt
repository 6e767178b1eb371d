package backends

/** The event transport's backends, by name. */
class BackendDirectory {
    @JvmField
    val backends = HashMap<String, Any?>()
}
