/*
 * Fails all pending work while the pipeline mutex is held for the whole loop. Each queued task is
 * polled, and its source is completed exceptionally with a CaptureError, so anything awaiting that
 * source resumes with an error; tasks that have no source are simply removed.
 */
package app.cache2

import capture.CaptureError
import com.quaronia.eqnqt.np.NPStringFog
import kotlinx.coroutines.CoroutineScope

class DrainQueueLambda(
    val pipeline: RenderPipeline,
) {

    suspend operator fun invoke(scope: CoroutineScope) {
        val mutex = pipeline.mutex
        mutex.lock()
        try {
            // Fail the result of every task still waiting in the queue.
            while (!pipeline.queue.isEmpty()) {
                val task = pipeline.queue.poll()
                if (task != null) {
                    val source = task.source
                    if (source != null) {
                        source.completeExceptionally(CaptureError(3, NPStringFog.decode(""), null))
                    }
                }
            }
        } finally {
            mutex.unlock()
        }
    }
}
