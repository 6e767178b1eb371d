package config

import android.media.MediaCodecInfo
import android.util.Range
import android.util.Size
import encoder.ColorDataSpace
import encoder.EncodingConfig
import support.ConfigSupplier

/** The config of a video without a profile: its bit rate scaled to its size and frame rate. */
class DefaultConfigSupplier(
    val mimeType: String,
    val inputSource: Any?,
    val settings: Any?,
    val resolution: Size,
    val input: Any?,
    val frameRateRange: Range<Int>,
) : ConfigSupplier {
    override fun get(): Any {
        val frameRate = frameRateRange.upper.coerceAtMost(60)
        val bitrate = (resolution.width.toLong() * resolution.height * frameRate / 8).toInt()
        return EncodingConfig(mimeType, -1, inputSource, resolution,
            MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface, ColorDataSpace.UNSPECIFIED, frameRate, frameRate, 1,
            bitrate)
    }
}
