package app.sync

/**
 * Syncs sessions while a config is active: [refresh] reloads the config, then the entries of the [selectedKeys]
 * (all, when none are selected) are applied through the [registry].
 */
class SyncController(private val reload: () -> Any?) {
    @Volatile
    var activeConfig: Any? = null
    var registry: Registry? = null
    var selectedKeys: Iterable<SessionKey>? = null

    fun refresh() {
        activeConfig = reload()
    }

    /** The session entries and what applying one does. */
    class Registry(private val apply: (SessionEntry) -> Unit) {
        val lock = Any()
        val entries = LinkedHashMap<SessionKey, SessionEntry>()

        fun applyEntry(entry: SessionEntry) = apply(entry)
    }
}
