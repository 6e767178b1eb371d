package encoder

import android.media.MediaCodec
import futures.PendingFuture
import java.util.concurrent.Executor

/**
 * An encoder's state, its open buffers and results, and where its output is reported; its [codec] and [input]
 * (a [SurfaceInput] stops differently), started, paused, reset and released.
 */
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
    lateinit var codec: MediaCodec
    var input: Any? = null
    var surfaceReleased = false
    var stopOnSurfaceInput = false
    var surfaceStopHandled = false

    @JvmName("changeState")
    fun setState(state: EncoderState) {
        this.state = state
    }

    fun start() {
        codec.start()
        setState(EncoderState.STARTED)
    }

    fun pause() = setState(EncoderState.PAUSED)

    fun reset() {
        codec.reset()
        setState(EncoderState.CONFIGURED)
    }

    fun releaseNow() {
        codec.release()
        setState(EncoderState.RELEASED)
    }

    fun handleEncodeError(code: Int, message: String?, cause: Throwable?) {
        synchronized(lock) {
            errorCode = code
            error = cause ?: IllegalStateException(message)
            state = EncoderState.ERROR
        }
    }
}
