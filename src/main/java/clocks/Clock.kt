package clocks

/** A clock. */
fun interface Clock {
    fun millis(): Long
}
