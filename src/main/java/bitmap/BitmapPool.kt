package bitmap

import android.graphics.Bitmap

/** Bitmaps to draw into, made on demand. */
class BitmapPool {
    fun get(width: Int, height: Int, config: Bitmap.Config): Bitmap = Bitmap.createBitmap(width, height, config)
}
