package app.inject

/** Wraps providers so that they make their value once. */
object CachedProvider {
    @JvmStatic
    fun wrap(provider: Provider<*>): InstanceProvider = CachingProvider<Any>().also { it.delegate = provider }
}
