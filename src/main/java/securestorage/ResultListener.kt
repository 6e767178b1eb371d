package securestorage

/** Told that a secure-storage step succeeded or failed. */
interface ResultListener {
    fun onSuccess(result: Any?)

    fun onError(error: Exception?)
}
