package securestorage

/** Told that the secure storage is ready, or why not. */
interface ResultHandler {
    fun onSuccess(result: Any?)

    fun onError(error: Exception?)
}
