package app.dispatch2

/** Told of a session request's results. */
fun interface FetchCallback {
    fun onResult(result: Any?)
}
