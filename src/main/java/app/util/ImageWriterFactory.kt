/*
 * Creates an ImageWriter for a Surface and wraps it with width in an ImageWriterWrapper, which
 * also becomes the writer's image-released listener on the given Handler. From API 29 the writer
 * is built through Compat with the format code from the FormatInfo argument. Below that, a warning
 * naming the format, width and SDK level is logged, and ImageWriter.newInstance is called with the
 * surface and a maxImages of 1.
 */
package app.util

import android.media.ImageWriter
import android.os.Build
import android.os.Handler
import android.util.Log
import android.view.Surface
import app.async.FormatInfo
import camera.image.ImageWriterWrapper
import com.quaronia.eqnqt.np.NPStringFog
import compat.Compat

object ImageWriterFactory {
    fun createImageWriter(
        surface: Surface,
        width: Int,
        height: FormatInfo,
        executor: Handler
    ): ImageWriterWrapper {
        val formatCode = height.format
        val imageWriter: ImageWriter = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Compat.newImageWriter(formatCode, surface)
        } else {
            val formatName = FormatInfo.nameOf(formatCode)
            val nativeHandle = NPStringFog.decode("") + width
            val message = NPStringFog.decode("") +
                    formatName +
                    NPStringFog.decode("") +
                    nativeHandle +
                    NPStringFog.decode("") +
                    Build.VERSION.SDK_INT + NPStringFog.decode("")
            Log.w(NPStringFog.decode(""), message)
            // With maxImages 1, only one image can be dequeued at a time before it is queued back.
            ImageWriter.newInstance(surface, 1)!!
        }
        // apply returns the wrapper itself, so the listener is registered before the caller
        // receives it, and release callbacks run on the Handler's thread.
        return ImageWriterWrapper(imageWriter, width).apply {
            imageWriter.setOnImageReleasedListener(this, executor)
        }
    }
}
