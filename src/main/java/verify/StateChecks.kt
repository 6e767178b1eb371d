package verify

/** State checks that throw with their message. */
object StateChecks {
    @JvmStatic
    fun check(message: String, condition: Boolean) {
        if (!condition) throw IllegalStateException(message)
    }
}
