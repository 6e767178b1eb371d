/*
 * Answers size queries from the codec's video capabilities or, when they are null, from width and
 * height ranges that default to 0 through Int.MAX_VALUE.
 */
package encoder

import android.media.MediaCodecInfo
import android.util.Range

/** What a video encoder supports: the sizes it takes. */
open class ErrorListener(private val capabilities: MediaCodecInfo.VideoCapabilities?) {
    open fun supportedWidths(): Range<Int> = capabilities?.supportedWidths ?: Range(0, Int.MAX_VALUE)

    open fun supportedHeights(): Range<Int> = capabilities?.supportedHeights ?: Range(0, Int.MAX_VALUE)

    open fun isSizeSupported(width: Int, height: Int): Boolean =
        capabilities?.isSizeSupported(width, height) ?: (width in supportedWidths() && height in supportedHeights())
}
