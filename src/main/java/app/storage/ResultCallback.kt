package app.storage

/** Told that a secure-storage step succeeded, or why it failed. */
interface ResultCallback {
    fun onSuccess(result: Any?)

    fun onError(e: Exception)
}
