package exif

import android.media.ExifInterface
import java.io.InputStream

/** Reads an image's EXIF data. */
class ExifReader @Throws(java.io.IOException::class) constructor(input: InputStream) {
    private val exif = ExifInterface(input)

    /** How far the image is to be turned to stand upright, in degrees. */
    fun rotationDegrees(): Int = when (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
        ExifInterface.ORIENTATION_ROTATE_90, ExifInterface.ORIENTATION_TRANSPOSE -> 90
        ExifInterface.ORIENTATION_ROTATE_180, ExifInterface.ORIENTATION_FLIP_VERTICAL -> 180
        ExifInterface.ORIENTATION_ROTATE_270, ExifInterface.ORIENTATION_TRANSVERSE -> 270
        else -> 0
    }

    /** The integer value of the attribute [tag], or [defaultValue] when the image has none. */
    fun getAttributeInt(defaultValue: Int, tag: String): Int = exif.getAttributeInt(tag, defaultValue)
}
