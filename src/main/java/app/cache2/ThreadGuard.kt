package app.cache2

/** Marks the thread that runs a guarded task: [flag] is set while it runs. */
class ThreadGuard {
    val flag = ThreadLocal<Boolean>()

    fun isGuarded(): Boolean = flag.get() == true
}
