package support

/** Argument and state checks. */
object Checks {
    /** Fails with [message] unless [condition] holds. */
    @JvmStatic
    fun check(message: String, condition: Boolean) {
        check(condition) { message }
    }
}
