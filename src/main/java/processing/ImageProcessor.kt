package processing

import java.util.concurrent.Executor
import outputs.OutputTarget

/**
 * Processes camera images for capture requests: the latest valid image waits for a request; an image that comes
 * during a job goes to it.
 */
class ImageProcessor(executor: Executor) {
    @JvmField var activeJob: CaptureRequest? = null
    @JvmField var released = false
    @JvmField var latestImage: AutoCloseable? = null
    @JvmField var target: OutputTarget? = null
    @JvmField var active = false
    @JvmField val requests = ArrayList<CaptureRequest>()
    @JvmField val output = Output(executor)
    @JvmField val processed = ArrayList<CaptureRequest>()

    fun isActive(): Boolean = active

    /** Starts a job for [request] on the waiting image. */
    fun submit(request: CaptureRequest) {
        activeJob = request
    }

    /** Hands [image] to the active job for [request], which is then done. */
    fun deliver(image: AutoCloseable, request: CaptureRequest) {
        processed.add(request)
        activeJob = null
    }

    /** The processor's output and the executor it is told on; [dropped] counts dropped images. */
    class Output(@JvmField val executor: Executor) {
        @JvmField
        var dropped = 0
    }
}
