package sources

/** Identifies a source by its [id]. */
data class SourceHandle(val id: String)
