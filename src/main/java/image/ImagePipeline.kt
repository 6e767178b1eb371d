package image

import android.graphics.Matrix
import android.graphics.RectF
import android.util.Size

/** Size and matrix helpers of the surface transforms. */
object ImagePipeline {
    /** The size after a turn by [rotation] degrees. */
    @JvmStatic
    fun computeRotatedSize(rotation: Int, size: Size): Size = if (rotation % 180 != 0) Size(size.height, size.width) else size

    @JvmStatic
    fun copySize(size: Size): RectF = RectF(0f, 0f, size.width.toFloat(), size.height.toFloat())

    /** Maps [source] onto [target], turned by [rotation] degrees and mirrored if asked. */
    @JvmStatic
    fun computeMatrix(source: RectF, target: RectF, rotation: Int, mirrored: Boolean): Matrix =
        imaging.Transforms.createMatrix(source, target, rotation, mirrored)
}
