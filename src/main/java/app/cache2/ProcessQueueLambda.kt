/*
 * Starts queued render tasks once the pipeline has a frame that awaitReady accepts; with no frame
 * or a false result the queue is left untouched. Under the mutex, each polled task gets a request
 * from RenderPipeline.prepare, with a BarcodeResultProcessor attached for completion.
 */
package app.cache2

import app.scanner.BarcodeResultProcessor
import kotlinx.coroutines.CoroutineScope

class ProcessQueueLambda(
    val pipeline: RenderPipeline,
) {

    suspend operator fun invoke(scope: CoroutineScope) {
        val frame = pipeline.frame ?: return
        if (!frame.awaitReady()) {
            return
        }
        val mutex = pipeline.mutex
        mutex.lock()
        try {
            // Start every queued task on the ready frame.
            while (!pipeline.queue.isEmpty()) {
                val task = pipeline.queue.poll()
                if (task != null) {
                    val request = RenderPipeline.prepare(pipeline, task, frame)
                    request.invokeOnCompletion(
                        BarcodeResultProcessor(1, pipeline, request, task, frame))
                }
            }
        } finally {
            mutex.unlock()
        }
    }
}
