/*
 * Chooses whether an encoder's ErrorListener must be wrapped in a SizeTrackingListener, and
 * records the requested frame size on that wrapper. Without the quirk, a null or supported size
 * returns the listener unchanged. An unsupported size is first logged with the supported width and
 * height ranges, and then the listener is wrapped.
 */
package app.camera3

import android.util.Size
import androidx.camera.video.internal.compat.quirk.MediaCodecInfoReportIncorrectInfoQuirk
import app.util.Logger2
import app.util.ResolutionHelper
import com.quaronia.eqnqt.np.NPStringFog
import encoder.ErrorListener
import encoderwrap.SizeTrackingListener
import quirks.QuirkRegistry

object CameraSizeHelper {
    @JvmField
    var helper: ResolutionHelper? = null

    // Wraps the encoder info when the quirk is present or the size is reported as
    // unsupported, then records the size on the wrapper.
    @JvmStatic
    fun withResolution(
        base: ErrorListener,
        frameSize: Size?,
    ): ErrorListener {
        var wrapped = base
        // An existing SizeTrackingListener skips all checks and only has the size added.
        if (wrapped !is SizeTrackingListener) {
            if (QuirkRegistry.quirks.get(MediaCodecInfoReportIncorrectInfoQuirk::class.java) == null) {
                // Example: if 1920x1080 is supported and the quirk is absent, base comes back as
                // is and no size is recorded.
                if (frameSize == null || wrapped.isSizeSupported(frameSize.width, frameSize.height)) {
                    return wrapped
                }
                val message =
                    StringBuilder(NPStringFog.decode(""))
                        .append(frameSize)
                        .append(NPStringFog.decode(""))
                        .append(wrapped.supportedWidths())
                        .append('/')
                        .append(wrapped.supportedHeights())
                        .toString()
                Logger2.warn(NPStringFog.decode(""), message)
            }
            wrapped = SizeTrackingListener(wrapped)
        }
        // The size is added only when one was given, so a null size still returns the wrapper
        // without adding anything.
        if (frameSize != null && wrapped is SizeTrackingListener) {
            wrapped.sizes.add(frameSize)
        }
        return wrapped
    }
}
