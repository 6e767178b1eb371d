package inject

/** Provides a value. */
interface ValueProvider {
    fun get(): Any?
}
