package app.cache2

import java.util.ArrayDeque
import java.util.Queue
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.sync.Mutex
import tasks.Request

/**
 * The camera requests waiting for a session frame, in order, under [mutex]; once the [frame] is ready they run on it.
 * Retries are launched in the [runner]'s scope.
 */
class RenderPipeline(scope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)) {
    val mutex = Mutex()
    val queue: Queue<RenderTask> = ArrayDeque()

    @Volatile
    var frame: RenderFrame? = null
    val runner = Runner(scope)

    class Runner(val scope: CoroutineScope)

    companion object {
        /** Starts [task]'s request on [frame]: its items are fetched there. */
        @JvmStatic
        fun prepare(pipeline: RenderPipeline, task: RenderTask, frame: RenderFrame): Request =
            Request(frame.fetchAll(task.items.subList(task.index, task.index + task.count), false))
    }
}
