package app.dispatch2

/** Told of a result, or of the error that stands in its place. */
interface ResultCallback {
    fun onResult(value: Any?)

    fun onError(error: Throwable)
}
