package app.async

/** Told when a request's session is done with it; [abort] when it never ran. */
interface CompletionCallback {
    fun abort()
}
