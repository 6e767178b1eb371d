package compress

import android.os.Handler
import android.os.Looper
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

/** One compress call of the image-compression plugin; its answer goes back on the main thread. */
class CompressHandler(val call: MethodCall, val result: MethodChannel.Result) {
    private val main = Handler(Looper.getMainLooper())

    fun reply(value: Any?) {
        main.post { result.success(value) }
    }

    fun replyError(code: String, message: String?) {
        main.post { result.error(code, message, null) }
    }
}
