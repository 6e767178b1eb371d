package reader

import android.util.Range
import app.dispatch2.ImageFormat
import app.dispatch2.Resolution

/** Makes the streams of camera profiles. */
object ResponseReader {
    /** One stream: its format, size and frame-rate range. */
    data class StreamSpec(val format: ImageFormat, val resolution: Resolution, val frameRates: Range<Int>)

    @JvmStatic
    fun build(format: ImageFormat, resolution: Resolution, frameRates: Range<Int>) = StreamSpec(format, resolution, frameRates)
}
