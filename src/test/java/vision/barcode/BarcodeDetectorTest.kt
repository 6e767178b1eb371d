/*
 * Runs barcode detection end to end under Robolectric. QR codes drawn with ZXing into bitmaps go
 * through BarcodeDetector and through the scanner plugin of MainActivity's engine, and the
 * telemetry and image-creation events they produce are checked. Before each test, freshContainer
 * rebuilds ComponentContainer and installs a RequestSource under the blank key. After each test,
 * freshConnectionThread clears the connection thread and ApiConnectionManager. The helpers make a
 * detector with its usage metric marked as sent, draw a frame, wait on a task while driving the
 * main looper, and collect sent events after a fixed wait.
 */
package vision.barcode

import android.graphics.Bitmap
import android.graphics.Color
import android.hardware.camera2.CameraManager
import android.os.Looper
import com.quaronia.eqnqt.MainActivity
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowCameraCharacteristics
import scanner.BarcodeHandler
import android.os.SystemClock
import app.camera3.ImmutableValue
import app.camera3.ValueBuilder
import app.util.AppSession
import app.util.ReportBuilder
import app.util.SessionSink
import app.util.ValueCache
import util.ActionPayload
import util.EventKey
import util.FrameFormat
import app.codec2.RequestSource
import java.util.concurrent.atomic.AtomicLong
import mlkit.common.InstallationIdStore
import app.codec2.ConfigLoader
import app.codec2.LogPayload
import app.codec2.RequestInfo
import app.codec2.RequestSourceFactory
import app.codec2.RequestState
import app.codec2.c6_2
import app.codec2.u6_2
import app.codec2.v6_2
import app.codec2.w6_2
import app.http.TaskImpl
import app.image2.ImageFrame
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import mlkit.common.ComponentContainer
import mlkit.common.TaskExecutor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import app.bindings.ServiceManagerBase
import app.signin.ApiConnectionManager
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import telemetry.TelemetryEvent
import vision.model.Barcode
import vision.options.DetectorOptions
import vision.options.DetectorSettings

/** Barcode detection: a frame to its barcodes (through the scanner plugin too), what it logs, and where auto-zoom stops. */
@RunWith(RobolectricTestRunner::class)
class BarcodeDetectorTest {
    private val context = RuntimeEnvironment.getApplication()

    @Before
    fun freshContainer() {
        // Clearing the singleton and the source map first makes initialize build a new container
        // for this test.
        ComponentContainer.instance = null
        RequestSourceFactory.sources.clear()
        ComponentContainer.initialize(context, TaskExecutor.INSTANCE)
        // The detector's logger is asked for under its hidden name (""); it is answered as its real name would be.
        val container = ComponentContainer.getInstance()
        // Configures the ConfigLoader whose sent list sent() reads.
        val options = ValueBuilder().apply { name = "barcode"; flag = true; count = 1; initBits = 3 }.build()
        RequestSourceFactory.sources[""] = RequestSource(context, container.get(InstallationIdStore::class.java) as InstallationIdStore,
            ConfigLoader(context, options), "barcode")
    }

    /** The telemetry connection of each model stops at hidden names on the connection thread, which then ends. */
    @After
    fun freshConnectionThread() {
        // Cleared while holding ServiceManagerBase.lock.
        synchronized(ServiceManagerBase.lock) { ServiceManagerBase.handlerThread = null }
        ApiConnectionManager.instance = null
    }

    private fun detector(options: DetectorOptions): BarcodeDetector {
        val detector = (ComponentContainer.getInstance().get(DetectorFactory::class.java) as DetectorFactory).create(options)
        // The usage metric goes to the telemetry client, whose connection stops at hidden names: marked as just sent.
        ((detector.refCounter as ImageDetector).metricCounter.c as AtomicLong).set(SystemClock.elapsedRealtime())
        return detector
    }

    /** A frame of [size] pixels with a QR code of [text] in its middle, [side] pixels wide; [damaged] clears its data. */
    private fun frame(text: String, size: Int, side: Int, damaged: Boolean = false): ImageFrame {
        val matrix = QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side)
        val pixels = IntArray(size * size) { Color.WHITE }
        // Centres the code: for size 300 and side 200, offset is 50.
        val offset = (size - side) / 2
        for (y in 0 until side) for (x in 0 until side) {
            // The cleared region is strictly between side*2/5 and side*7/10 in x and between
            // side/3 and side*4/5 in y; for side 200 that is x 81 to 139 and y 67 to 159.
            val inData = x > side * 2 / 5 && x < side * 3 / 5 + side / 10 && y > side / 3 && y < side * 4 / 5
            // Each dark module of the matrix lands at (x + offset, y + offset) in the row-major
            // pixel array.
            if (matrix.get(x, y) && !(damaged && inData)) pixels[(y + offset) * size + x + offset] = Color.BLACK
        }
        val bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
        bitmap.setPixels(pixels, 0, size, 0, 0, size, size)
        return ImageFrame(bitmap, 0)
    }

    private fun await(task: TaskImpl): Any? {
        val end = System.currentTimeMillis() + 10_000
        // Idles the main looper on each pass so completions posted there can run; after ten
        // seconds it gives up and the next assertion fails.
        while (!task.isComplete && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        assertTrue(task.isComplete)
        // A failed task rethrows its own exception, so the test shows the real cause.
        task.exception?.let { throw it }
        return task.result
    }

    private fun sent(): List<TelemetryEvent> {
        val loader = RequestSourceFactory.sources[""]!!.sink as ConfigLoader
        val end = System.currentTimeMillis() + 2_000
        // Always waits the full two seconds, then copies the list under the loader's lock so that
        // later sends cannot change the result.
        while (System.currentTimeMillis() < end) Thread.sleep(20)
        return synchronized(loader) { ArrayList(loader.sent) }
    }

    @Test
    fun frameToBarcodesAndDetectionLog() {
        val detector = detector(DetectorOptions(0, null))
        @Suppress("UNCHECKED_CAST")
        val barcodes = await(detector.process(frame("https://example.org/item", 300, 200))) as List<Barcode>
        assertEquals(listOf("https://example.org/item"), barcodes.map { it.rawValue })
        assertEquals(256, barcodes[0].format)
        assertEquals(8, barcodes[0].delegate.valueType)

        val events = sent()
        // The first event sent is the detector's creation.
        assertEquals(RequestInfo.DETECTOR_CREATED, (events[0].payload as RequestState).type)
        val detection = events.map { it.payload }.filterIsInstance<w6_2>().first { it.type == v6_2.zzj }
        assertEquals(u6_2.zza, detection.d.timing.outcome)
        assertEquals(c6_2.zzg, detection.d.image.format)
        // The image size counts 4 bytes per pixel: 300 × 300 × 4 = 360 000 for the ARGB frame.
        assertEquals(300 * 300 * 4, detection.d.image.byteCount)
        assertTrue(events.all { it.info.eventName == it.info.sdkVersion })
        detector.close()
    }

    @Test
    fun scannerPluginReadsCameraFrames() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val engine = activity.flutterEngine
        val scanner = engine.plugins.get(BarcodeHandler::class.java) as BarcodeHandler
        // The plugin is attached to the blank channel, and dispatchFromDart then sends it a blank
        // method.
        MethodChannel(engine.dartExecutor, "").setMethodCallHandler(scanner)
        shadowOf(activity.getSystemService(CameraManager::class.java)!!).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics())
        val replies = mutableListOf<Any?>()
        // The reply stays pending until a frame is scanned; the loop below waits for it.
        engine.dartExecutor.dispatchFromDart("", MethodCall("", null)) { replies += it }

        val model = (ComponentContainer.getInstance().get(DetectorCreator::class.java) as DetectorCreator)
            .get(BarcodeDetector.DEFAULT_OPTIONS) as ImageDetector
        (model.metricCounter.c as AtomicLong).set(SystemClock.elapsedRealtime()) // as in detector()
        // The Wi-Fi QR text must come back unchanged as rawValue.
        scanner.onFrame(frame("WIFI:S:home;T:WPA;P:secret;;", 300, 200))
        val end = System.currentTimeMillis() + 10_000
        while (replies.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        // The waiting call gets the barcodes under the hidden (blank) keys, which collapse into one entry.
        val barcodes = ((replies.single() as List<*>).single() as Map<*, *>)[""] as List<*>
        val code = barcodes.single() as Map<*, *>
        assertEquals(listOf("WIFI:S:home;T:WPA;P:secret;;", 256), listOf(code["rawValue"], code["format"]))
    }

    @Test
    fun imageFromAUriIsLoadedAndLogged() {
        val file = java.io.File(context.cacheDir, "frame.png")
        file.outputStream().use { Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        // The image logger is asked for under its hidden name (""); it is answered as its real name would be.
        val sink = SessionSink()
        // Installs the image logger in ReportBuilder's session cache before the frame is made, so
        // the creation event reaches sink.
        ReportBuilder.sessionCache = ValueCache(0).apply {
            values[ImmutableValue(1, "", true)] = AppSession(context,
                ComponentContainer.getInstance().get(InstallationIdStore::class.java) as InstallationIdStore, sink, "image")
        }
        val frame = ImageFrame.composite(context, android.net.Uri.fromFile(file))
        // A frame loaded from a URI takes its size from its bitmap and has rotation 0.
        assertEquals(listOf(frame.bitmap.width, frame.bitmap.height, 0), listOf(frame.width, frame.height, frame.rotation))
        val end = System.currentTimeMillis() + 5_000
        // Polls under the sink's lock for up to five seconds.
        while (synchronized(sink) { sink.sent.isEmpty() } && System.currentTimeMillis() < end) Thread.sleep(10)
        val event = (sink.sent.single().payload as ActionPayload)
        assertEquals(EventKey.IMAGE_CREATION, event.type)
        assertEquals(listOf(FrameFormat.unknownFormat, frame.width, frame.height), listOf(event.frameEvent.format, event.frameEvent.width, event.frameEvent.height))
    }

    @Test
    fun autoZoomStopsAtItsLoggersHiddenName() {
        val zooms = ArrayList<Float>()
        // The zoom callback would record each ratio it is asked for; runCatching keeps the
        // construction failure as a value.
        val error = runCatching { detector(DetectorOptions(0, DetectorSettings({ zooms.add(it); true }, 0f))) }
        // The zoom tracker logs its session start under its own logger, whose name is hidden (""): the version
        // lookup of a blank name refuses it, so a detector with auto-zoom is not made.
        assertTrue(error.exceptionOrNull() is IllegalArgumentException)
        // No zoom was asked for before the failure.
        assertTrue(zooms.isEmpty())
    }
}
