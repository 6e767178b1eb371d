package cache

/**
 * The least recently used bitmaps of the strong cache, up to [a] bytes: b reads, c puts, d removes, g trims to a
 * size (-1 empties it); [d] is the size held, [c] the lock. An evicted bitmap goes to the [owner]'s weak cache.
 */
class BitmapLruCache(private val owner: Any?, @JvmField val a: Int) {
    @JvmField
    val c = Any()

    @JvmField
    var d = 0

    private val map = LinkedHashMap<CacheKey, CachedBitmap>(0, 0.75f, true)

    fun b(key: CacheKey): CachedBitmap? = synchronized(c) { map[key] }

    fun c(key: CacheKey, value: CachedBitmap) {
        synchronized(c) {
            map.put(key, value)?.let { d -= it.size }
            d += value.size
        }
        g(a)
    }

    fun d(key: CacheKey): CachedBitmap? = synchronized(c) { map.remove(key)?.also { d -= it.size } }

    fun g(maxSize: Int) {
        while (true) {
            val evicted = synchronized(c) {
                if (d <= maxSize || map.isEmpty()) return
                val eldest = map.entries.iterator().next()
                map.remove(eldest.key)
                d -= eldest.value.size
                eldest
            }
            val weak = (owner as? app.auth.SecureKeyManager)?.value as? WeakCache
            weak?.put(evicted.key, evicted.value.bitmap, evicted.value.isSampled, evicted.value.size)
        }
    }
}
