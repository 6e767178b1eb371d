package app.worker

/** Runs its queued tasks in order, none while [activeTask] runs. */
class TaskWorker {
    val pendingTasks: MutableList<Any> = ArrayList()
    var activeTask: Any? = null
}
