package app.player

/** A player failed to handle a message. */
class PlayerError(message: String?, cause: Throwable? = null) : Exception(message, cause)
