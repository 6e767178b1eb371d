package task

import android.graphics.Bitmap
import capture.BitmapResult
import capture.CaptureError
import capture.ClosableFrame
import java.util.concurrent.Executor

/**
 * Where a capture's outcome goes: its [executor], and one of two callbacks, the in-memory one (the captured frame)
 * or the saved one (the saved file).
 */
class CaptureCallbacks(
    private val executor: Executor,
    private val captured: CapturedCallback?,
    private val saved: SavedCallback?,
) {
    interface CapturedCallback {
        fun onCaptureSuccess(frame: ClosableFrame)

        fun onError(error: CaptureError)

        fun onPostviewBitmapAvailable(bitmap: Bitmap)

        fun onCaptureProcessProgressed(progress: Int) {}
    }

    interface SavedCallback {
        fun onImageSaved(result: BitmapResult)

        fun onError(error: CaptureError)

        fun onPostviewBitmapAvailable(bitmap: Bitmap)
    }

    /** The in-memory callback, told of the processing progress; the saved one is the fallback. */
    val listener: CapturedCallback? get() = captured
    val fallback: SavedCallback? get() = saved

    fun executor(): Executor = executor

    fun capturedCallback(): CapturedCallback? = captured

    fun savedCallback(): SavedCallback? = saved
}
