package futures

/** Told when something completes, with its value, or fails. */
interface CompletionCallback {
    fun onComplete(value: Any?)

    fun onFailure(error: Throwable)
}
