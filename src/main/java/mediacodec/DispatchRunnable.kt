package mediacodec

/** Kind 8: tells the dispatcher's listener of a codec [error]. */
class DispatchRunnable(
    private val dispatcher: VideoRenderer.EventDispatcher,
    private val error: Exception,
    private val kind: Int,
) : Runnable {
    override fun run() {
        dispatcher.listener?.onVideoCodecError(error)
    }
}
