package channel

/** The reply to a platform-channel call: a value, an error (i), or nothing implemented (d). */
interface ReplyHandler {
    fun success(value: Any?)

    fun i(details: Any?, message: String?)

    fun d()
}
