package capture

import image.ImageFrame
import text.FrameObserver

/**
 * Matches captured frames to capture requests: a frame that comes while no request is active waits in [queue] and,
 * with a [listener], the request is tried again.
 */
class CaptureController(@JvmField var mode: CaptureMode) {
    @JvmField var activeRequest: ShotRequest? = null
    @JvmField var closed = false
    @JvmField var listener: Any? = null
    @JvmField var failure: Throwable? = null
    @JvmField var observer: FrameObserver? = null
    @JvmField val queue = FrameQueue()
    @JvmField val retried = ArrayList<ShotRequest?>()
    @JvmField val delivered = ArrayList<ShotRequest?>()

    fun retry(request: ShotRequest?) {
        retried.add(request)
        activeRequest = request
    }

    /** Hands [frame] to the active [request], which is then done. */
    fun deliver(frame: ImageFrame, request: ShotRequest?) {
        observer?.onFrame(frame)
        delivered.add(request)
        activeRequest = null
    }

    /** Frames waiting for a request. */
    class FrameQueue : ArrayList<image.FrameResult>() {
        fun enqueue(result: image.FrameResult) {
            add(result)
        }
    }
}
