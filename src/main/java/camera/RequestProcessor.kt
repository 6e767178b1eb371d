package camera

/** Runs capture requests one at a time: a request submitted while one is active waits as [pendingRequest]. */
class RequestProcessor(private val process: (Any) -> Unit) {
    val lock = Any()
    var activeRequest: Any? = null
    var pendingRequest: Any? = null

    fun submit(request: Any) {
        synchronized(lock) {
            if (activeRequest != null) {
                pendingRequest = request
                return
            }
            activeRequest = request
        }
        process(request)
    }
}
