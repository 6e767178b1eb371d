package app.cache2

/** The options of a session request. */
data class FetchOptions(val values: Map<String, Any?> = emptyMap())
