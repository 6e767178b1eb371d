package app.codec2

import android.graphics.Bitmap
import android.graphics.Matrix
import java.io.ByteArrayOutputStream

/** The factor that brings the bitmap down to at least [minWidth] x [minHeight]; never below 1 (no upscaling). */
fun Bitmap.computeScale(minWidth: Int, minHeight: Int): Float {
    val scale = minOf(width.toFloat() / minWidth, height.toFloat() / minHeight)
    return maxOf(1f, scale)
}

/** The bitmap turned by [degrees]; the bitmap itself when there is nothing to turn. */
fun Bitmap.rotate(degrees: Int): Bitmap {
    if (degrees % 360 == 0) return this
    val matrix = Matrix().apply { setRotate(degrees.toFloat()) }
    return Bitmap.createBitmap(this, 0, 0, width, height, matrix, true)
}

/** The bitmap scaled, turned and compressed in the format of codec [type] (1 PNG, 3 WEBP, else JPEG). */
fun Bitmap.encode(minWidth: Int, minHeight: Int, quality: Int, degrees: Int, type: Int): ByteArray {
    val scale = computeScale(minWidth, minHeight)
    val scaled = Bitmap.createScaledBitmap(this, (width / scale).toInt(), (height / scale).toInt(), true)
    val rotated = scaled.rotate(degrees)
    val format = when (type) {
        1 -> Bitmap.CompressFormat.PNG
        3 -> Bitmap.CompressFormat.WEBP
        else -> Bitmap.CompressFormat.JPEG
    }
    try {
        return ByteArrayOutputStream().also { rotated.compress(format, quality, it) }.toByteArray()
    } finally {
        if (rotated !== scaled) rotated.recycle()
        if (scaled !== this) scaled.recycle()
    }
}

/** The bitmap helpers under the name the image compressor calls them by. */
object BitmapUtil {
    @JvmStatic
    fun computeScale(bitmap: Bitmap, minWidth: Int, minHeight: Int): Float = bitmap.computeScale(minWidth, minHeight)

    @JvmStatic
    fun rotate(bitmap: Bitmap, degrees: Int): Bitmap = bitmap.rotate(degrees)
}
