package future

/** Completes a future with a value. */
fun interface CompletionCallback {
    fun complete(value: Any?)
}
