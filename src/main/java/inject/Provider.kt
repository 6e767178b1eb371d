package inject

/** Provides a value. */
interface Provider {
    fun get(): Any?
}
