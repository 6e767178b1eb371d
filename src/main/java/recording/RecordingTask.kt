package recording

import O4.d_2
import java.util.concurrent.Executor

/**
 * A capture for the recording [engine]: the stream request ([configuration]) and encoder input ([output]) it sets
 * up once its [controller] is ready, unless cancelled.
 */
class RecordingTask(
    val engine: RecordingEngine,
    val label: String,
    val configuration: Any?,
    val output: Any?,
    val controller: Controller,
) {
    @Volatile
    var cancelled = false

    /** Tells when the camera is ready to record. */
    class Controller(private val ready: d_2, val executor: Executor) {
        fun readyFuture(): d_2 = ready
    }
}
