package compress

import android.content.Context
import app.image.ImageCompressor
import app.image.encode.BitmapCompressor
import app.registry.TypeRegistry
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import tasks.TaskRunnable

/**
 * The image-compression plugin: registers the codecs by type and compresses the image bytes of each call (a list:
 * bytes, width, height, quality, rotation, read EXIF, codec type, keep EXIF, sample size) off the main thread.
 */
class ImageCompressPlugin : FlutterPlugin, MethodChannel.MethodCallHandler {
    private var context: Context? = null
    private var channel: MethodChannel? = null
    private val executor: ExecutorService = Executors.newFixedThreadPool(2)

    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        context = binding.applicationContext
        listOf(BitmapCompressor(0), BitmapCompressor(1), ImageCompressor(), BitmapCompressor(3)).forEach(TypeRegistry::register)
        channel = MethodChannel(binding.binaryMessenger, "").also { it.setMethodCallHandler(this) }
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        channel?.setMethodCallHandler(null)
        channel = null
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        val arguments = call.arguments
        if (arguments is List<*> && arguments.firstOrNull() is ByteArray) {
            executor.execute(TaskRunnable(19, CompressHandler(call, result), context))
        } else {
            result.notImplemented()
        }
    }
}
