/*
 * Holds one stream edge's settings and geometry, hands out surface requests for it, and runs its
 * close listeners when closed. A request fails once the edge is closed or its surface is marked
 * consumed.
 */
package surface

import android.graphics.Matrix
import android.graphics.Rect
import processing.SurfaceSetupException

/** A stream edge between camera, effect node and outputs: its settings, transform, crop, rotation and surface. */
class SurfacePipe(
    @JvmField val targets: Int,
    @JvmField val format: Int,
    @JvmField val streamSettings: StreamSettings,
    @JvmField val sensorToBufferTransform: Matrix,
    @JvmField val hasCameraTransform: Boolean,
    @JvmField val cropRect: Rect,
    @JvmField val rotationDegrees: Int,
    @JvmField val targetRotation: Int,
    @JvmField val mirroring: Boolean
) : AutoCloseable {
    @JvmField var consumed = false
    @JvmField var closed = false
    @JvmField val providerSurface = ProviderSurface()
    @JvmField val closeListeners = ArrayList<Runnable>()
    @JvmField var onInvalidated: Runnable? = null

    /** A request for the surface this edge draws into. */
    fun createRequest(camera: Any?, withCamera: Boolean): SurfaceRequest {
        checkNotClosed()
        // A request is refused once consumed has been set to true.
        if (consumed) {
            throw SurfaceSetupException("surface already consumed")
        }
        // Without withCamera the request carries no camera.
        return SurfaceRequest(if (withCamera) camera else null, this)
    }

    fun checkNotClosed() = check(!closed) { "edge closed" }

    fun setOnInvalidated(runnable: Runnable) {
        onInvalidated = runnable
    }

    override fun close() {
        // The closed flag makes a second close do nothing, so each listener runs at most once.
        if (!closed) {
            closed = true
            closeListeners.forEach(Runnable::run)
        }
    }
}
