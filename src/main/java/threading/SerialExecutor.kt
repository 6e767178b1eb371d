package threading

import java.util.ArrayDeque
import java.util.concurrent.Executor

/** Runs the tasks posted to it one after another on [executor], in the order posted. */
class SerialExecutor(private val executor: Executor) : Executor {
    private val tasks = ArrayDeque<Runnable>()
    private var active: Runnable? = null

    @Synchronized
    fun post(task: Runnable) {
        tasks.add(Runnable {
            try {
                task.run()
            } finally {
                next()
            }
        })
        if (active == null) next()
    }

    override fun execute(command: Runnable) = post(command)

    @Synchronized
    private fun next() {
        active = tasks.poll()
        active?.let { executor.execute(it) }
    }
}
