package concurrency

/** Runs a task on the calling thread and returns once it is done. */
object BlockingRunner {
    @JvmStatic
    fun run(task: Runnable) = task.run()
}
