package imaging

import android.graphics.Matrix
import android.graphics.RectF

/** Rotation and mapping helpers of the image processor. */
object Transforms {
    @JvmStatic
    fun normalizeDegrees(degrees: Int): Int = ((degrees % 360) + 360) % 360

    /** Whether a turn by [degrees] swaps width and height. */
    @JvmStatic
    fun isSwapped(degrees: Int): Boolean = degrees == 90 || degrees == 270

    /** Maps [source] onto [target], turned by [degrees] and mirrored if asked. */
    @JvmStatic
    fun createMatrix(source: RectF, target: RectF, degrees: Int, mirrored: Boolean): Matrix {
        val matrix = Matrix()
        matrix.setRectToRect(source, RectF(-1f, -1f, 1f, 1f), Matrix.ScaleToFit.FILL)
        matrix.postRotate(degrees.toFloat())
        if (mirrored) matrix.postScale(-1f, 1f)
        val back = Matrix()
        back.setRectToRect(RectF(-1f, -1f, 1f, 1f), target, Matrix.ScaleToFit.FILL)
        matrix.postConcat(back)
        return matrix
    }
}
