package async

/** Closes the scopes of camera parts. */
object ResourceCloser {
    @JvmStatic
    fun close(scope: CoroutineScope) = scope.close()
}
