package app.auth

/** Told when the remote config was refreshed. */
fun interface UpdateCallback {
    fun onUpdated(selector: SourceSelector)
}
