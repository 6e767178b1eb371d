package app.dispatch2

/** A use case's stream request. */
data class Request(val name: String)
