package common

import app.codec2.Q0_2
import camera.StreamRequest
import encoder.EncodingConfig
import recording.SessionState
import java.util.concurrent.Executor

/** One video encoder's life for a stream [request]: made by [encoderFactory], ready, then released. */
class EncoderSession(val encoderFactory: (EncodingConfig) -> Any, val sequentialExecutor: Executor, val executor: Executor) {
    @Volatile
    var state: SessionState = SessionState.NOT_INITIALIZED
    var request: StreamRequest? = null
    var encoder: Any? = null
    var readyFuture: O4.d_2? = null
    var releaseFuture: O4.d_2? = null
    var readyCompleter: Q0_2.Completer? = null
    var releaseCompleter: Q0_2.Completer? = null
}
