package app.scanner

import android.graphics.Bitmap
import app.image2.ImageFrame
import java.io.ByteArrayOutputStream
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope

/** Hands the barcodes to the scan's callback with the frame's image as JPEG bytes, then frees the frame. */
class DeliverResultsTask(
    private val bitmapRef: Ref.ObjectRef<Bitmap?>,
    private val frame: ImageFrame,
    private val info: ResponseInfo,
    private val codes: List<Any?>,
    private val continuation: Any?,
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        val bitmap = bitmapRef.element
        val bytes = bitmap?.let { ByteArrayOutputStream().also { out -> it.compress(Bitmap.CompressFormat.JPEG, 80, out) }.toByteArray() }
        info.callback(codes, bytes, bitmap?.width ?: frame.width, bitmap?.height ?: frame.height)
        bitmap?.recycle()
        frame.close()
    }
}
