package decode

import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt
import size.Scale
import size.Size

/** Image decoding sizes. */
object DecodeUtils {
    /** The size of a [width] x [height] image scaled to [size] by [scale], keeping its aspect. */
    @JvmStatic
    fun computeOutputSize(width: Int, height: Int, size: Size, scale: Scale): Size.Pixels {
        if (size !is Size.Pixels) return Size.Pixels(width, height)
        val widthRatio = size.width.toDouble() / width
        val heightRatio = size.height.toDouble() / height
        val multiplier = if (scale == Scale.FILL) max(widthRatio, heightRatio) else min(widthRatio, heightRatio)
        return Size.Pixels((width * multiplier).roundToInt(), (height * multiplier).roundToInt())
    }
}
