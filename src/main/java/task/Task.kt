/*
 * Runnable that runs one of three capture-processing modes, picked by the task integer. Each mode
 * applies the pipeline to a request and hands its outcome to the callback executor as a
 * CameraTask. Mode 1 runs mode 2 inside a trace section. Mode 0 turns the request into an image,
 * passes its format to g_2.b, converts the image to a Bitmap and posts it; a failure closes the
 * request's closeable and is logged. Any other mode processes either a frame or a result,
 * depending on whether the capture has outputs, and turns errors into a failure callback.
 */
package task

import android.graphics.Bitmap
import android.os.Trace
import app.camera.tasks.CameraTask
import app.codec2.TraceHelper
import app.util.CameraLog
import app.util.Executors2
import com.quaronia.eqnqt.np.NPStringFog
import capture.BitmapResult
import capture.CaptureError
import H0.g_2
import Z.i_2
import java.util.concurrent.Executor

class Task(
    val pipeline: ImagePipeline,
    val request: ProcessingRequest,
    val task: Int) : Runnable {

    override fun run() {
        when (task) {
            // Runs mode 2 inside a trace section.
            1 -> {
                // The nested Task runs on this same thread; mode 2 falls into the else branch.
                val nextTask = Task(pipeline, request, 2)
                TraceHelper.beginSection(NPStringFog.decode(""))
                try {
                    nextTask.run()
                } finally {
                    // Ending the section in finally keeps it paired with beginSection even when
                    // processing throws.
                    Trace.endSection()
                }
            }


            0 -> {
                val operation = request.captureRequest
                val formatPrefix = NPStringFog.decode("")
                try {
                    val capturedImage =
                        pipeline.imageStep.apply(request) as i_2

                    val format = capturedImage.e()
                    // g_2.b receives whether the format is 35, 256 or 4101, plus a message made of
                    // the prefix and the actual value.
                    g_2
                        .b(format == 35 || format == 256 || format == 4101,
                            formatPrefix + format)
                    val bitmap = pipeline.bitmapStep.apply(capturedImage) as Bitmap?
                    val completionTask = CameraTask(
                        12, operation,
                        bitmap
                    )
                    // The Bitmap, which may be null, is delivered with code 12 on the callback
                    // executor rather than on this thread.
                    Executors2.callbackExecutor().execute(completionTask)
                } catch (e: Exception) {
                    // Any exception in this mode closes the request's closeable before logging.
                    request.closeable.close()
                    CameraLog.error(NPStringFog.decode(""),
                        NPStringFog.decode(""),
                        e)
                }
            }


            else -> {
                val operation = request.captureRequest
                try {
                    val processMultiple =
                        pipeline.captureBundle.stages.size > 1
                    // With neither a file nor a stream output, the processed frame is passed back
                    // with code 13.
                    if (operation.fileOutput == null && operation.streamOutput == null) {
                        val closableFrame =
                            pipeline.processFrame(request)
                        val executor = Executors2.callbackExecutor()
                        val disableTask = CameraTask(
                            13, operation,
                            closableFrame
                        )
                        executor.execute(disableTask)
                    } else {
                        val bitmaps: BitmapResult
                        bitmaps = pipeline.processResult(request)
                        // With one stage every call posts code 14. With, say, three stages, only
                        // the call where tracker.isLast() is true posts, so the result callback
                        // fires once.
                        if (!processMultiple || operation.tracker.isLast()) {

                            Executors2.callbackExecutor().execute(
                                CameraTask(
                                    14, operation,
                                    bitmaps
                                )
                            )
                        }
                    }
                } catch (e: CaptureError) {
                    // A CaptureError is forwarded unchanged with code 15.
                    val executor: Executor = Executors2.callbackExecutor()
                    val failureTask = CameraTask(
                        15, operation,
                        e
                    )
                    executor.execute(failureTask)
                } catch (e: OutOfMemoryError) {
                    // OutOfMemoryError is an Error rather than an Exception, so it needs its own
                    // catch; it and any RuntimeException are wrapped in a CaptureError with code 0
                    // and sent the same way.
                    val executor: Executor = Executors2.callbackExecutor()
                    val captureError = CaptureError(
                        0,
                        NPStringFog.decode(""),
                        e)
                    val failureTask = CameraTask(
                        15, operation,
                        captureError
                    )
                    executor.execute(failureTask)
                } catch (e: RuntimeException) {
                    val executor: Executor = Executors2.callbackExecutor()
                    val captureError = CaptureError(
                        0,
                        NPStringFog.decode(""),
                        e)
                    val failureTask = CameraTask(
                        15, operation,
                        captureError
                    )
                    executor.execute(failureTask)
                }
            }
        }
    }

}
