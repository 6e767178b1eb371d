package reply

import io.flutter.plugin.common.MethodChannel

/** Answers a call as not implemented (kind 0). */
class AdIdInfo(val result: MethodChannel.Result, val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            0 -> result.notImplemented()
        }
    }
}
