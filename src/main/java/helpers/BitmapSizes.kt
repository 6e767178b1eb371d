package helpers

import android.graphics.Bitmap

/** Bitmap sizes. */
object BitmapSizes {
    @JvmStatic
    fun allocationSize(bitmap: Bitmap): Int = bitmap.allocationByteCount
}
