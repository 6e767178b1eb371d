package app.util

/** Names session modes for messages. */
object SessionTypeNames {
    fun describe(mode: Int): String = when (mode) {
        0 -> "NORMAL"
        1 -> "HIGH_SPEED"
        2 -> "EXTENSION"
        else -> "UNKNOWN($mode)"
    }
}
