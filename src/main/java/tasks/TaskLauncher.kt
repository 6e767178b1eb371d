package tasks

import app.cache2.RetryEnqueueLambda
import app.scanner.DeliverResultsTask
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/** Launches the app's suspend tasks in a scope (the compiled form of `launch` with its defaults, [mask]). */
object TaskLauncher {
    @JvmStatic
    fun launch(scope: CoroutineScope, context: CoroutineContext?, start: CoroutineStart?, block: Any, mask: Int): Job =
        scope.launch(context ?: EmptyCoroutineContext, start ?: CoroutineStart.DEFAULT) {
            when (block) {
                is DeliverResultsTask -> block(this)
                is RetryEnqueueLambda -> block(this)
                else -> throw IllegalArgumentException("not a task: $block")
            }
        }
}
