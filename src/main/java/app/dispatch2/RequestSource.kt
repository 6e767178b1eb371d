package app.dispatch2

/** A source of requests: its [id] and its configuration ([SourceConfig]). */
class RequestSource(val id: Id, val config: Any?) {
    /** Names a source. */
    fun interface Id {
        fun key(): String
    }
}
