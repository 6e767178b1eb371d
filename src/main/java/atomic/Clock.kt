package atomic

/** A monotonic clock, in nanoseconds. */
class Clock {
    fun now(): Long = System.nanoTime()
}
