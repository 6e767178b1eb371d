package reply

import io.flutter.plugin.common.MethodChannel

/** Answers a call with its value (kind 0). */
class ResponseReader(val result: MethodChannel.Result, val value: Any?, val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            0 -> result.success(value)
        }
    }
}
