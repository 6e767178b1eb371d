package app.countdown

/** Counts down from [remaining]; [onComplete] runs when it reaches zero, unless cancelled. */
class CountdownState(@JvmField var remaining: Long, private val onComplete: Runnable) {
    val lock = Any()
    var cancelled = false
    var error: Exception? = null

    fun complete() = onComplete.run()
}
