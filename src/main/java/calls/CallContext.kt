package calls

/** A call's context: where its results are sent ([callback] is [resultCallback]). */
class CallContext(val resultCallback: ResultCallback) {
    val callback: ResultCallback get() = resultCallback

    fun interface ResultCallback {
        fun send(method: String, arguments: Map<String, Any?>)

        fun dispatch(method: String, arguments: Map<String, Any?>) = send(method, arguments)
    }
}
