package media

import android.util.Size
import encoder.ColorDataSpace
import encoder.EncodingConfig

/** Builds an [EncodingConfig]. */
class EncodingConfigBuilder {
    var mimeType = ""
    var profile = -1
    var inputTimebase: Any? = null
    var resolution = Size(0, 0)
    var colorFormat = 0
    var dataSpace = ColorDataSpace.UNSPECIFIED
    var captureFrameRate = 30
    var encodeFrameRate = 30
    var keyFrameInterval = 1
    var bitrate = 0

    fun build() = EncodingConfig(mimeType, profile, inputTimebase, resolution, colorFormat, dataSpace,
        captureFrameRate, encodeFrameRate, keyFrameInterval, bitrate)
}
