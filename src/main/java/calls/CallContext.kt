package calls

/** A call's context: where its results are sent. */
class CallContext(val resultCallback: ResultCallback) {
    fun interface ResultCallback {
        fun send(method: String, arguments: Map<String, Any?>)
    }
}
