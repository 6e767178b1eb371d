package scanner

import android.app.Activity
import android.content.Context
import android.hardware.camera2.CameraManager
import android.hardware.display.DisplayManager
import android.os.Handler
import android.os.Looper
import android.graphics.Bitmap
import app.image2.ImageFrame
import app.image2.InputFrame
import app.scanner.BarcodeResultProcessor
import app.scanner.MapEventStreamHandler
import app.scanner.ResponseInfo
import kotlin.jvm.internal.Ref
import model.ScannedCode
import options.ResponseMode
import app.scanner.OrientationHandler
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import mlkit.common.ComponentContainer
import mlkit.common.TaskExecutor
import tasks.TaskRunnable
import vision.barcode.BarcodeDetector
import vision.barcode.DetectorFactory
import vision.model.Barcode

/**
 * The barcode scanner plugin: a call starts the scanner (refused when it runs already or the device has no camera)
 * and waits for the first barcodes; the detector's barcodes are filtered by [BarcodeResultProcessor] (kept only when
 * they change) and go to that call and to the barcode event stream ([MapEventStreamHandler]), and the device
 * orientation to its own stream ([OrientationHandler]).
 */
class BarcodeHandler : FlutterPlugin, ActivityAware, MethodChannel.MethodCallHandler {
    var pendingResult: MethodChannel.Result? = null
    var events: MapEventStreamHandler? = null
    var orientation: OrientationHandler? = null
    private var messenger: BinaryMessenger? = null
    private var context: Context? = null
    private var started = false

    /** The running scan: answers only when the barcodes seen change, to [onBarcodes]. */
    var scan: ResponseInfo? = null
    private val main = Handler(Looper.getMainLooper())
    private var detector: BarcodeDetector? = null

    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        context = binding.applicationContext
        // The ML runtime starts once per process, with the first plugin that needs it.
        synchronized(ComponentContainer.lock) {
            if (ComponentContainer.instance == null) ComponentContainer.initialize(binding.applicationContext, TaskExecutor.INSTANCE)
        }
        messenger = binding.binaryMessenger
        events = MapEventStreamHandler(binding.binaryMessenger)
        MethodChannel(binding.binaryMessenger, "").setMethodCallHandler(this)
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        detector?.close()
        detector = null
        events = null
        messenger = null
    }

    override fun onAttachedToActivity(binding: ActivityPluginBinding) {
        val handler = OrientationHandler(binding.activity)
        EventChannel(messenger!!, "").setStreamHandler(handler)
        displays(binding.activity).registerDisplayListener(handler.displayListener, main)
        orientation = handler
    }

    override fun onDetachedFromActivity() {
        orientation?.let { displays(it.activity).unregisterDisplayListener(it.displayListener) }
        orientation = null
    }

    override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) = onAttachedToActivity(binding)

    override fun onDetachedFromActivityForConfigChanges() = onDetachedFromActivity()

    private fun displays(activity: Activity) = activity.getSystemService(DisplayManager::class.java)!!

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        val cameras = context!!.getSystemService(CameraManager::class.java)!!.cameraIdList
        val refused = when {
            started -> AlreadyStartedException()
            cameras.isEmpty() -> NoCameraException()
            else -> null
        }
        if (refused != null) {
            TaskRunnable(27, refused, result).run()
            return
        }
        started = true
        pendingResult = result
        scan = ResponseInfo(ResponseMode.NO_DUPLICATES, null, null, false) { codes, image, width, height ->
            onBarcodes(mapOf("barcodes" to codes, "image" to image, "width" to width, "height" to height), codes)
        }
    }

    /** The detector found [codes] in a camera [frame] (its detector input [input]): they go through the scan's filter. */
    fun onDetected(frame: ImageFrame, input: InputFrame, codes: List<ScannedCode>) {
        val running = scan ?: return frame.close()
        BarcodeResultProcessor(0, running, frame, input, Ref.ObjectRef<Bitmap?>()).invoke(codes)
    }

    /** A camera frame while scanning: the barcodes the detector reads in it go to [onDetected], a failure to [onScanError]. */
    fun onFrame(frame: ImageFrame) {
        val scanner = detector ?: (ComponentContainer.getInstance().get(DetectorFactory::class.java) as DetectorFactory)
            .create(BarcodeDetector.DEFAULT_OPTIONS).also { detector = it }
        val task = scanner.process(frame)
        task.addOnCompleteListener({ main.post(it) }) {
            if (task.isSuccessful) {
                val codes = (task.result as List<*>).map { it as Barcode; ScannedCode(ScannedCode.Result(it.rawValue, it.format), it.cornerPoints) }
                onDetected(frame, InputFrame(frame.width, frame.height), codes)
            } else {
                onScanError(task.exception.toString())
            }
        }
    }

    /** Barcodes found: the [event] goes to the barcode stream, the [barcodes] to the call that waits. */
    fun onBarcodes(event: Map<String, Any?>, barcodes: List<Any?>) {
        main.post(TaskRunnable(22, events, event))
        main.post(TaskRunnable(26, this, barcodes))
    }

    /** The scan failed: the stream and the waiting call are told. */
    fun onScanError(message: String) {
        main.post(TaskRunnable(23, events, message))
        main.post(TaskRunnable(28, this, message))
    }
}
