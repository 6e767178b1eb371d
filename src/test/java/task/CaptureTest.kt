/*
 * Drives capture requests through ImagePipeline and Task to the in-memory or saved-file callbacks.
 * It also checks that closing a camera controller releases its session, handle, pool and thread,
 * and checks what ImageProcessor and SurfaceTransform produce. events collects, in order, whatever
 * any callback receives. pipeline builds an ImagePipeline whose steps return fixed objects, and
 * request wraps a CaptureSession whose capture future is already complete. runOnMain runs a task
 * and then drains the main looper, so posted callbacks arrive before the assertions.
 */
package task

import android.graphics.Bitmap
import android.net.Uri
import android.os.HandlerThread
import android.os.Looper
import app.camera.SessionConfig
import app.camera.tasks.CameraTask
import app.camera.util.ReleasableHandle
import capture.BitmapResult
import capture.CaptureError
import capture.ClosableFrame
import capture.ControllerState
import capture.ShutdownExecutor
import futures.CompletionCallback
import java.io.File
import java.util.concurrent.Executors
import java.util.function.Function
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import session.SessionCloser

/** Capture requests through the image pipeline to their callbacks, and a camera controller's close. */
@RunWith(RobolectricTestRunner::class)
class CaptureTest {
    /**
     * Shared by both callback objects; the saved-capture test clears it between its two runs.
     */
    private val events = mutableListOf<Any>()

    private val inMemory = object : CaptureCallbacks.CapturedCallback {
        override fun onCaptureSuccess(frame: ClosableFrame) { events += frame }
        override fun onError(error: CaptureError) { events += error }
        override fun onPostviewBitmapAvailable(bitmap: Bitmap) { events += bitmap }
    }

    private val toFile = object : CaptureCallbacks.SavedCallback {
        override fun onImageSaved(result: BitmapResult) { events += result }
        override fun onError(error: CaptureError) { events += error }
        override fun onPostviewBitmapAvailable(bitmap: Bitmap) { events += bitmap }
    }

    private val frame = ClosableFrame(4, 4, 256)
    private val saved = BitmapResult(Uri.parse("file:///photo.jpg"))
    private val postview = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888)

    /** The camera host's image: a JPEG. */
    private val image = object : Z.i_2 {
        override fun e() = 256
        override fun close() {}
    }

    /**
     * frameStep returns the fixed frame by default; passing one that throws makes the pipeline
     * fail.
     */
    private fun pipeline(frameStep: (ProcessingRequest) -> ClosableFrame = { frame }) = ImagePipeline(
        Function { image }, Function { postview }, ImagePipeline.CaptureBundle(listOf(0)), frameStep, { saved })

    /**
     * The capture future is completed up front, so the tracker starts with its capture already
     * done.
     */
    private fun request(file: File?, callbacks: CaptureCallbacks) =
        ProcessingRequest(CaptureSession(7, file, null, callbacks).apply { tracker.captureFuture.complete(Unit) }, AutoCloseable {})

    private fun runOnMain(task: Runnable) {
        task.run()
        // Idling the main looper runs anything the task posted there, so callbacks have fired by
        // the time runOnMain returns.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun inMemoryCaptureGetsItsPostviewAndFrame() {
        // A direct executor runs callbacks on the calling thread, so events keeps them in the
        // order they fire.
        val callbacks = CaptureCallbacks(java.util.concurrent.Executor { it.run() }, inMemory, null)
        val request = request(null, callbacks)
        // Modes 0 and then 1 run on the same request; the postview is expected first, then the
        // frame, and then a finished tracker.
        runOnMain(Task(pipeline(), request, 0))
        runOnMain(Task(pipeline(), request, 1))
        assertEquals(listOf<Any>(postview, frame), events)
        assertTrue(request.captureRequest.tracker.finished)
    }

    @Test
    fun savedCaptureAndFailuresReachTheirCallbacks() {
        val executor = java.util.concurrent.Executor { it.run() }
        // With a file and a saved callback, mode 2 ends in onImageSaved with the pipeline's fixed
        // result.
        runOnMain(Task(pipeline(), request(File("photo.jpg"), CaptureCallbacks(executor, null, toFile)), 2))
        assertEquals(listOf<Any>(saved), events)
        events.clear()
        // The throwing frame step reaches onError as a CaptureError whose cause is the original
        // exception.
        runOnMain(Task(pipeline { throw IllegalStateException("no image") }, request(null, CaptureCallbacks(executor, inMemory, null)), 2))
        assertEquals("no image", ((events.single() as CaptureError).cause as IllegalStateException).message)
    }

    @Test
    fun closingAControllerReleasesItsSession() {
        // Started, with a count of 3 and one pending entry, so the close has state to clear.
        val config = SessionConfig().apply { started = true; count = 3; pending.add(1) }
        var sessionClosed = false
        var disposed = false
        val handle = ReleasableHandle { disposed = true }
        // The lazy is forced here so the handle exists before the close.
        val resources = ControllerState.Resources(config, SessionCloser { sessionClosed = true }, lazy { handle }.also { it.value })
        val thread = HandlerThread("camera").apply { start() }
        val pool = Executors.newSingleThreadExecutor()
        var completed = false
        val callback = object : CompletionCallback {
            override fun onComplete(value: Any?) { completed = true }
            override fun onFailure(error: Throwable) {}
        }
        CameraTask(8, ControllerState(resources, thread, ShutdownExecutor(pool)), callback).run()
        assertFalse(config.started)
        assertEquals(0, config.count)
        assertTrue(config.pending.isEmpty())
        assertTrue(sessionClosed && disposed && handle.released)
        assertTrue(pool.isShutdown)
        // Waits up to five seconds for the handler thread to end.
        thread.join(5000)
        assertFalse(thread.isAlive)
        assertTrue(completed)
        // A second close finds the resources closed and only completes again.
        completed = false
        // This time there is no thread, and the pool is already shut down.
        CameraTask(8, ControllerState(resources, null, pool), callback).run()
        assertTrue(completed)
        // The lazy still holds the same handle, so the second close made no new one.
        assertSame(handle, resources.lazyHandle.value)
    }

    @Test
    fun capturedJpegIsTurnedByItsExifAndCropped() {
        val file = File.createTempFile("shot", ".jpg")
        file.outputStream().use { Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        android.media.ExifInterface(file.path).apply {
            // The EXIF says rotate 90 while the session says 180; for the JPEG the EXIF value is
            // the one reported.
            setAttribute(android.media.ExifInterface.TAG_ORIENTATION, android.media.ExifInterface.ORIENTATION_ROTATE_90.toString())
            saveAttributes()
        }
        // 256 is ImageFormat.JPEG; the file's bytes are its only plane.
        val jpeg = ClosableFrame(40, 20, 256, arrayOf(ClosableFrame.Plane(java.nio.ByteBuffer.wrap(file.readBytes()))))
        val session = CaptureSession(1, null, null, CaptureCallbacks({ it.run() }, inMemory, null)).apply {
            normalizedRotation = 180
            cropRect = android.graphics.Rect(0, 0, 20, 20)
        }
        val processed = mlkit.common.ImageProcessor().convert(ProcessingRequest(session, AutoCloseable {}, jpeg)) as render.surface.ProcessedFrame
        assertEquals(90, processed.rotationDegrees)
        // The 40 by 20 image turned 90 degrees reports 20 by 40, and the 20 by 20 crop keeps its
        // width.
        assertEquals(android.util.Size(20, 40), processed.size)
        assertEquals(20, processed.cropRect.width())
        // Other formats keep the session's rotation and crop.
        val yuv = mlkit.common.ImageProcessor().convert(ProcessingRequest(session, AutoCloseable {}, ClosableFrame(40, 20, 35))) as render.surface.ProcessedFrame
        assertEquals(180, yuv.rotationDegrees)
        assertEquals(android.util.Size(40, 20), yuv.size)
    }

    @Test
    fun surfaceOutputDeliversOnceAttachedAndCompletesOnClose() {
        val surface = android.view.Surface(android.graphics.SurfaceTexture(0))
        val size = android.util.Size(640, 480)
        val viewport = camera.ViewportInfo(90, false, size, android.graphics.Rect(0, 0, 640, 480))
        val output = render.surface.SurfaceTransform(surface, 1, size, viewport, camera.TransformParams(0, true, size, android.graphics.Rect(0, 0, 640, 480)))
        // Turned by 90 degrees: x follows the texture's y.
        assertEquals(0f, output.videoMatrix[0], 1e-5f)
        assertEquals(-1f, output.overlayMatrix[0], 1e-5f) // mirrored
        output.deliverFrame() // no callback yet: kept for later
        val delivered = mutableListOf<Any?>()
        // Attaching the consumer delivers the frame that deliverFrame held back; it arrives once
        // the main looper runs.
        output.attachOutput(app.scheduler.HandlerExecutor(android.os.Handler(Looper.getMainLooper())), app.function.ValueConsumer<Any?> { delivered += it })
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf<Any?>(output), delivered)
        // Delivery leaves frameProvider pending; only close completes it.
        assertFalse(output.frameProvider.isDone)
        output.close()
        assertTrue(output.frameProvider.isDone)
    }
}
