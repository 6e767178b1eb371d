package core

import io.flutter.plugin.common.MethodChannel

/** Answers a call with an error (kind 1). */
class ReplyRunnable(val kind: Int, val result: MethodChannel.Result, val code: String, val message: String?, val details: Any?) : Runnable {
    override fun run() {
        when (kind) {
            1 -> result.error(code, message, details)
        }
    }
}
