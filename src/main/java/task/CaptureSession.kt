package task

import java.io.OutputStream
import java.util.concurrent.CompletableFuture

/**
 * A capture request in the image pipeline: its [requestId], where the image goes (a file, a stream, or, with
 * neither, the in-memory callback) and the [tracker] of its progress.
 */
class CaptureSession(
    val requestId: Int,
    val fileOutput: java.io.File?,
    val streamOutput: OutputStream?,
    callbacks: CaptureCallbacks,
    stages: Int = 1,
) {
    val tracker = Tracker(callbacks, stages)

    /** How far the image is to be turned, the crop of the sensor's image and its matrix. */
    @JvmField
    var normalizedRotation = 0

    @JvmField
    var cropRect = android.graphics.Rect()

    @JvmField
    var sensorMatrix = android.graphics.Matrix()

    /** The last processing progress reported, in percent. */
    var progress = 0
        private set

    fun onProgress(percent: Int) {
        progress = percent
    }

    /** Counts a request's stages; [aborted] once it was given up; [captureFuture] done once captured. */
    class Tracker(val callbacks: CaptureCallbacks, private var stagesLeft: Int) {
        var aborted = false
        val captureFuture = CompletableFuture<Unit>()
        var finished = false
            private set

        fun isLast(): Boolean = --stagesLeft <= 0

        fun finish() {
            finished = true
        }
    }
}
