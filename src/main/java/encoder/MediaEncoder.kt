package encoder

import futures.PendingFuture
import java.util.concurrent.Executor

/** An encoder's state, its open buffers and results, and where its output is reported. */
class MediaEncoder(
    val tag: String,
    var callback: EncoderCallback,
    var callbackExecutor: Executor,
) {
    val lock = Any()
    var state = EncoderState.CONFIGURED
    val activeInputBuffers: MutableSet<InputBuffer> = HashSet()
    val pendingFutures: MutableSet<PendingFuture> = HashSet()

    /** The last error, with its code. */
    var error: Throwable? = null
    var errorCode = 0

    fun handleEncodeError(code: Int, message: String?, cause: Throwable?) {
        synchronized(lock) {
            errorCode = code
            error = cause ?: IllegalStateException(message)
            state = EncoderState.ERROR
        }
    }
}
