package compress

import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

/** One compress call of the image-compression plugin, and its answer. */
class CompressHandler(val call: MethodCall, val result: MethodChannel.Result) {
    fun reply(value: Any?) {
        result.success(value)
    }
}
