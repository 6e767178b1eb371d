package task

import android.graphics.Bitmap
import capture.BitmapResult
import capture.ClosableFrame
import java.util.function.Function

/**
 * Processes captured images: [imageStep] takes a request's image, [bitmapStep] makes its postview bitmap;
 * [frameStep] gives an in-memory frame and [saveStep] saves the image. The steps are the camera host's; a capture of
 * several [captureBundle] stages reports once, at its last stage.
 */
class ImagePipeline(
    val imageStep: Function<ProcessingRequest, Any>,
    val bitmapStep: Function<Any, Bitmap?>,
    val captureBundle: CaptureBundle,
    private val frameStep: (ProcessingRequest) -> ClosableFrame,
    private val saveStep: (ProcessingRequest) -> BitmapResult,
) {
    /** The stages of one capture. */
    class CaptureBundle(val stages: List<Int>)

    fun processFrame(request: ProcessingRequest): ClosableFrame = frameStep(request)

    fun processResult(request: ProcessingRequest): BitmapResult = saveStep(request)
}
