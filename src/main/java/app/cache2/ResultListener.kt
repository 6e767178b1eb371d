package app.cache2

/** The camera's environments: opening one and acquiring its session lock lets a caller reset its requests. */
class ResultListener(val environments: Environments) {
    /** Opens environments through [open]. */
    class Environments(private val factory: () -> Environment) {
        fun open(): Environment = factory()
    }

    /** An environment whose session lock is acquired by [acquire]. */
    fun interface Environment {
        fun acquire(): SessionLock
    }

    /** A held session; [reset] clears its requests (and its cache unless asked to skip it). */
    interface SessionLock : AutoCloseable {
        fun reset(skipCache: Boolean)
    }
}
