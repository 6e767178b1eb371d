package app.support

/** Checks that injected values were provided. */
object ProvisionChecks {
    @JvmStatic
    fun checkProvided(value: Any?) {
        if (value == null) throw NullPointerException("Cannot return null from a non-@Nullable @Provides method")
    }
}
