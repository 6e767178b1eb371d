package app.inject

import app.cache2.CacheSession

/** Makes the session a lazy session forwards to. */
fun interface SessionSupplier {
    fun get(): CacheSession
}
