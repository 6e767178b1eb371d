package cache

/** A bitmap cache key. */
data class CacheKey(@JvmField val key: String)
