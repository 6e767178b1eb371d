package storage

/** Told that a secure-storage step succeeded, or failed (e). */
interface StorageCallback {
    fun onSuccess(result: Any?)

    fun e(exc: Exception)
}
