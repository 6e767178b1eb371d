/*
 * Builds a RenderTask from the item list, index, count and source. The task is then either started
 * at once on the pipeline's frame or parked in the queue under the mutex for a later pass to
 * handle.
 */
package app.cache2

import android.util.Log
import app.scanner.BarcodeResultProcessor
import app.util.Logger2
import com.quaronia.eqnqt.np.NPStringFog
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope

class EnqueueItemLambda(
    val items: ArrayList<Any?>,
    val index: Int,
    val count: Int,
    val source: CompletableDeferred<*>?,
    val pipeline: RenderPipeline,
) {

    suspend operator fun invoke(scope: CoroutineScope) {
        val message = NPStringFog.decode("")
        val task = RenderTask(items, index, count, source)
        val frame = pipeline.frame
        // Start right away when a ready frame exists; otherwise queue the task for later.
        if (frame != null && frame.awaitReady()) {
            val request = RenderPipeline.prepare(pipeline, task, requireNotNull(frame) { message })
            request.invokeOnCompletion(
                BarcodeResultProcessor(1, pipeline, request, task, requireNotNull(frame) { message }))
            return
        }
        val mutex = pipeline.mutex
        mutex.lock()
        try {
            pipeline.queue.add(task)
        } finally {
            mutex.unlock()
        }
        val tag = NPStringFog.decode("")
        if (Logger2.isLoggable(3, tag)) {
            Log.d(tag, NPStringFog.decode("") + task + NPStringFog.decode(""))
        }
    }
}
