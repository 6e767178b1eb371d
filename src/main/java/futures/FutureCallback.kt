package futures

/** Told of a future's value or failure. */
interface FutureCallback<T> {
    fun onSuccess(result: T)

    fun onFailure(e: Throwable)
}
