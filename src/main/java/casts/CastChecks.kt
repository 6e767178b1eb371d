package casts

/** Checks of values handed on untyped. */
object CastChecks {
    /** Throws the failure a result holds. */
    @JvmStatic
    fun checkResult(result: Any?) {
        if (result is Result<*>) result.getOrThrow()
    }
}
