package cache

import android.graphics.Bitmap

/** A bitmap held strongly by the memory cache. */
class CachedBitmap(override val bitmap: Bitmap, override val isSampled: Boolean, override val size: Int) : CacheValue
