/*
 * Wraps a Flutter MethodChannel result so that it is answered at most once and on the main thread.
 * Each reply method sets replied, then posts a runnable carrying the result to the shared
 * main-looper Handler; later calls return without effect.
 */
package reply

import android.os.Handler
import android.os.Looper
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import core.ReplyRunnable

class ResultReply(
    val call: MethodCall,
    val result: MethodChannel.Result
) {
    var replied: Boolean = false

    init {
        // Queries the shared handler; the result is not used.
        mainHandler.hasMessages(0)
    }

    fun notImplemented() {
        if (replied) return
        replied = true
        mainHandler.post(AdIdInfo(result, 0))
    }

    fun success(value: Any?) {
        if (replied) return
        replied = true
        mainHandler.post(ResponseReader(result, value, 0))
    }

    fun error(code: String, message: String? = null, details: Any? = null) {
        if (replied) return
        replied = true
        mainHandler.post(ReplyRunnable(1, result, code, message, details))
    }

    companion object {
        /**
         * One Handler for every instance, bound to the main looper, so posted replies run there in
         * the order they were posted.
         */
        @JvmField
        val mainHandler = Handler(Looper.getMainLooper())
    }
}
