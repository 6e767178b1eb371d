package com.quaronia.eqnqt

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Looper
import android.hardware.camera2.CameraManager
import compress.ImageCompressPlugin
import scanner.BarcodeHandler
import org.robolectric.shadows.ShadowCameraCharacteristics
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import java.io.ByteArrayOutputStream
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The camera and media plugins that MainActivity registers, called as the Dart side calls them. */
@RunWith(RobolectricTestRunner::class)
class MediaPluginsTest {
    private val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    private val engine = activity.flutterEngine
    private val replies = mutableListOf<Any?>()

    private fun call(method: String, arguments: Any?) {
        engine.dartExecutor.dispatchFromDart("", MethodCall(method, arguments)) { replies += it }
    }

    /** The blank channel goes to the given handler, as that plugin's own registration does. */
    private fun own(handler: MethodChannel.MethodCallHandler) = MethodChannel(engine.dartExecutor, "").setMethodCallHandler(handler)

    /** Waits for the plugin's worker thread to post its answer to the main thread. */
    private fun awaitReply() {
        val end = System.currentTimeMillis() + 10_000
        while (replies.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    @Test
    fun compressCallsAnswerTheTurnedImage() {
        own(engine.plugins.get(ImageCompressPlugin::class.java) as ImageCompressPlugin)
        val source = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.BLUE) }
        val png = ByteArrayOutputStream().also { source.compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray()
        // bytes, width, height, quality, rotation, read EXIF, codec type (PNG), keep EXIF, sample size
        call("", listOf(png, 20, 10, 90, 90, false, 1, false, 1))
        awaitReply()
        val bytes = (replies.single() as List<*>).single() as ByteArray
        val image = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
        assertEquals(10, image.width)
        assertEquals(20, image.height)
        // An unknown codec type is answered with an error.
        replies.clear()
        call("", listOf(png, 20, 10, 90, 0, false, 7, false, 1))
        awaitReply()
        assertEquals(3, (replies.single() as List<*>).size)
    }

    @Test
    fun scannerStartsOnceWithACameraAndSendsItsBarcodes() {
        val scanner = engine.plugins.get(BarcodeHandler::class.java) as BarcodeHandler
        own(scanner)
        call("", null)
        assertEquals(3, (replies.removeAt(0) as List<*>).size) // no camera: an error
        shadowOf(activity.getSystemService(CameraManager::class.java)!!).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics())
        call("", null)
        assertEquals(emptyList<Any?>(), replies) // started: the call waits for barcodes
        call("", null)
        assertEquals(3, (replies.removeAt(0) as List<*>).size) // already started: an error

        // The Dart side listens to the barcode stream, which takes the blank channel as its registration did.
        val events = mutableListOf<Any?>()
        engine.dartExecutor.setDartHandler("") { message, _ -> events += message }
        scanner.events!!.channel.setStreamHandler(scanner.events)
        call("listen", null)
        // The detector finds the same barcode in two frames: only the first is answered.
        val code = model.ScannedCode(model.ScannedCode.Result("123", 256), null)
        val image = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)
        repeat(2) { scanner.onDetected(app.image2.ImageFrame(image, 0), app.image2.InputFrame(4, 4), listOf(code)) }
        shadowOf(Looper.getMainLooper()).idle()
        val barcodes = listOf(app.codec2.BarcodeMapper.toMap(code))
        assertEquals(listOf(listOf(mapOf("barcodes" to barcodes, "image" to null, "width" to 4, "height" to 4))), events)
        // The waiting call gets the barcodes under the hidden (blank) keys, which collapse into one entry.
        assertEquals(listOf(mapOf("" to barcodes)), replies.last())
        assertEquals(null, scanner.pendingResult)
    }

    @Test
    fun audioPlayerPositionsAreSentWhilePlaying() {
        val audio = engine.plugins.get(audio.AudioPlugin::class.java) as audio.AudioPlugin
        own(audio)
        val song = "file:///song.mp3"
        org.robolectric.shadows.ShadowMediaPlayer.addMediaInfo(
            org.robolectric.shadows.util.DataSource.toDataSource(song), org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(10_000, 0))
        val events = mutableListOf<Any?>()
        engine.dartExecutor.setDartHandler("") { message, _ -> events += message }
        call("", mapOf("playerId" to "p1", "url" to song))
        assertEquals(listOf(listOf(1)), replies)
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(450))
        // The position event's name and key are hidden (blank).
        val positions = events.map { (it as MethodCall).arguments as Map<*, *> }
        assertEquals(true, positions.size >= 2)
        assertEquals("p1", positions.last()["playerId"])
        assertEquals(true, (positions.last()[""] as Int) > 0)
        call("", mapOf("playerId" to "p1"))
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(450))
        val afterStop = events.size
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(450))
        assertEquals(afterStop, events.size)
    }
}
