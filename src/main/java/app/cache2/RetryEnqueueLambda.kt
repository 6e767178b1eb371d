/*
 * Resubmits a task that was tied to expectedFrame. If the pipeline now holds a different, non-null
 * frame, the task starts on it right away. Otherwise the task is added to the queue under the
 * mutex and a log line is written.
 */
package app.cache2

import android.util.Log
import app.scanner.BarcodeResultProcessor
import app.util.Logger2
import com.quaronia.eqnqt.np.NPStringFog
import kotlinx.coroutines.CoroutineScope

class RetryEnqueueLambda(
    val pipeline: RenderPipeline,
    val expectedFrame: RenderFrame,
    val task: RenderTask,
) {

    suspend operator fun invoke(scope: CoroutineScope) {
        var enqueue = true
        val currentFrame = pipeline.frame
        // A different frame is available: run the task on it instead of queueing.
        if (currentFrame != null && this.expectedFrame != currentFrame) {
            val request = RenderPipeline.prepare(pipeline, this.task, currentFrame)
            request.invokeOnCompletion(
                BarcodeResultProcessor(1, pipeline, request, this.task, currentFrame))
            enqueue = false
        }
        // This path is reached only when the frame is null or is still expectedFrame, so the task
        // is never started again on that same frame from here.
        if (!enqueue) {
            return
        }
        val mutex = pipeline.mutex
        mutex.lock()
        try {
            pipeline.queue.add(this.task)
        } finally {
            mutex.unlock()
        }
        val tag = NPStringFog.decode("")
        if (Logger2.isLoggable(3, tag)) {
            Log.d(
                tag,
                NPStringFog.decode("") + this.task + NPStringFog.decode(""))
        }
    }
}
