package keys

/** Identifies a key by its [id]. */
data class KeyHandle(val id: String)
