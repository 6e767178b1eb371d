package app.tasks

/** Work kept to run later. */
class PendingWork(private val work: Runnable) {
    fun execute() = work.run()
}
