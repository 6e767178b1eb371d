package camera

import android.graphics.Rect
import android.util.Size
import app.dispatch2.CameraObserverHost

/** How a surface's frames are to be turned: rotation, mirroring, size, crop and the overlay's own turn. */
open class TransformParams(
    private val rotation: Int,
    private val mirrored: Boolean,
    private val size: Size,
    private val cropRect: Rect,
    private val overlay: CameraObserverHost? = null,
) {
    fun getRotation(): Int = rotation

    fun isMirrored(): Boolean = mirrored

    fun getSize(): Size = size

    fun getCropRect(): Rect = cropRect

    fun getOverlay(): CameraObserverHost? = overlay
}
