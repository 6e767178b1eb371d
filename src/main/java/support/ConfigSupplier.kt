package support

/** Supplies an encoder config. */
fun interface ConfigSupplier {
    fun get(): Any
}
