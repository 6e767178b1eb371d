package results

/** Checks of values handed on untyped. */
object Results {
    /** Throws the failure a result holds. */
    @JvmStatic
    fun check(result: Any?) {
        if (result is Result<*>) result.getOrThrow()
    }

    @JvmStatic
    fun consume(result: Any?) = check(result)
}
