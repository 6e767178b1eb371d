package cache

import android.graphics.Bitmap

/** A cached bitmap: the [bitmap], whether it was sampled down, and its size in bytes. */
interface CacheValue {
    val bitmap: Bitmap
    val isSampled: Boolean
    val size: Int
}
