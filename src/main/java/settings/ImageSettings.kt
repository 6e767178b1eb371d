package settings

import android.graphics.Bitmap

/** How an image is to be written: its size, format, quality and the tag it is known by. */
data class ImageSettings(val width: Int, val height: Int, val format: Bitmap.CompressFormat, val quality: Int, val tag: Long)
