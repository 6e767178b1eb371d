package futureutils

/** Told of a future's value or failure. */
interface FutureCallback {
    fun onSuccess(value: Any?)

    fun onFailure(error: Throwable)
}
