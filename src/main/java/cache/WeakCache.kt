package cache

import android.graphics.Bitmap
import java.lang.ref.WeakReference

/** Bitmaps held weakly, for those too large for the strong cache. */
class WeakCache {
    @JvmField
    val entries = HashMap<CacheKey, WeakReference<CachedBitmap>>()

    @Synchronized
    fun put(key: CacheKey, bitmap: Bitmap, isSampled: Boolean, size: Int) {
        entries[key] = WeakReference(CachedBitmap(bitmap, isSampled, size))
    }
}
