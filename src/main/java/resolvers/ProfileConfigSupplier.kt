package resolvers

import android.media.MediaCodecInfo
import android.util.Range
import android.util.Size
import encoder.ColorDataSpace
import encoder.EncodingConfig
import support.ConfigSupplier

/** The config of a video from its encoder [profile] (a number), at the frame rate it asks for. */
class ProfileConfigSupplier : ConfigSupplier {
    var mimeType = ""
    var inputSource: Any? = null
    var settings: Any? = null
    var resolution = Size(0, 0)
    var profile: Any? = null
    var input: Any? = null
    var frameRateRange = Range(30, 30)

    override fun get(): Any {
        val frameRate = frameRateRange.upper.coerceAtMost(60)
        val bitrate = (resolution.width.toLong() * resolution.height * frameRate / 8).toInt()
        return EncodingConfig(mimeType, (profile as? Int) ?: -1, inputSource, resolution,
            MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface, ColorDataSpace.UNSPECIFIED, frameRate, frameRate, 1,
            bitrate)
    }
}
