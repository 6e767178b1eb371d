package geometry

import android.graphics.Matrix
import android.graphics.Rect
import android.graphics.RectF
import android.util.Size

/** Transform helpers for camera outputs. */
object TransformUtil {
    @JvmStatic
    fun sizeToRect(size: Size): RectF = RectF(0f, 0f, size.width.toFloat(), size.height.toFloat())

    @JvmStatic
    fun rectSize(rect: Rect): Size = Size(rect.width(), rect.height())

    /** [size] turned by [rotation] degrees. */
    @JvmStatic
    fun rotateSize(rotation: Int, size: Size): Size =
        if (rotation % 180 == 0) size else Size(size.height, size.width)

    /** Whether two sizes have the same aspect ratio, give or take a pixel of rounding. */
    @JvmStatic
    fun isAspectMatching(first: Size, second: Size): Boolean =
        Math.abs(first.width.toLong() * second.height - second.width.toLong() * first.height) <=
            Math.max(first.width, first.height).toLong() + Math.max(second.width, second.height)

    /** Maps [source] onto [target], turned by [rotation] degrees and mirrored when asked. */
    @JvmStatic
    fun rectToRect(source: RectF, target: RectF, rotation: Int, mirroring: Boolean): Matrix {
        val matrix = Matrix()
        matrix.setRectToRect(source, RectF(-1f, -1f, 1f, 1f), Matrix.ScaleToFit.FILL)
        matrix.postRotate(rotation.toFloat())
        if (mirroring) {
            matrix.postScale(-1f, 1f)
        }
        val toTarget = Matrix()
        toTarget.setRectToRect(RectF(-1f, -1f, 1f, 1f), target, Matrix.ScaleToFit.FILL)
        matrix.postConcat(toTarget)
        return matrix
    }
}
