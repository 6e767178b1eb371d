package cache

import android.graphics.Bitmap

/** A memory cache that holds its bitmaps strongly. */
interface StrongCache {
    fun get(key: CacheKey): CacheValue?

    fun set(key: CacheKey, bitmap: Bitmap, isSampled: Boolean)

    fun trimMemory(level: Int)
}
