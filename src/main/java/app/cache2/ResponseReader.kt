package app.cache2

/** The keys a session request processes. */
data class ResponseReader(val keys: List<Any?>)
