package app.auth

/** The carrier SDK's background work: one with [Background]. */
object TaskExecutor {
    @JvmStatic
    fun submit(task: Runnable) = Background.run(task)
}
