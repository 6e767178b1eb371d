package capture

/** Identifies a cached stream; entries of the same [id] belong to one stream. */
data class StreamKey(val id: String, val variant: Int)
