package app.concurrent

/** Told once an operation completes, with its value. */
fun interface CompletionCallback {
    fun complete(value: Any?)
}
