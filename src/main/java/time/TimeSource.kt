package time

/** A clock. */
fun interface TimeSource {
    fun now(): Long
}
