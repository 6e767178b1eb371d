package fontloading

/** Told of the loaded emoji metadata, or of the failure. */
interface LoadCallback {
    fun onLoaded(metadataRepo: Any)

    fun onFailed(error: Throwable?)
}
