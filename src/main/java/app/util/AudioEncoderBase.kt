/*
 * Creates audio encoders from a capture config. createEncoder asks the subclass for a MediaFormat.
 * When the subclass has dedicated capture, it returns a SyncEncoder at once. Otherwise it scans
 * the device's encoders for the first whose capabilities accept the format for getMimeType() and
 * wraps that codec's name in an AsyncEncoder. inflateInput changes the shared format in place to
 * fit each codec: it clamps the bit rate and snaps the sample rate and channel count to supported
 * values. The returned pair therefore holds the adjusted format.
 */
package app.util

import android.media.MediaCodecInfo
import android.media.MediaCodecList
import android.media.MediaFormat
import android.util.Log
import app.codec.CodecInfoHolder
import app.media.AsyncEncoder
import app.media.SyncEncoder
import audio.recorder.RecordingWorker
import audio.AudioCaptureConfig
import com.quaronia.eqnqt.np.NPStringFog
import java.io.IOException
import kotlin.Pair

abstract class AudioEncoderBase {
    companion object {
        // Returns the candidate nearest to value, logging when it differs from value.
        @JvmStatic
        fun closestValue(value: Int, candidates: IntArray): Int {
            // An empty array throws at candidates[0], and a one-element array skips the loop.
            // Because the test is a strict <, ties keep the earlier candidate. For example, 44100
            // against [8000, 48000] gives diffs 36100 and 3900, so the result is 48000.
            var index = 0
            var minDiff = Math.abs(candidates[0] - value)
            for (i in 1..candidates.indices.last) {
                val diff = Math.abs(candidates[i] - value)
                if (diff < minDiff) {
                    index = i
                    minDiff = diff
                }
            }
            if (value != candidates[index]) {
                val suffix = candidates.asList().toString()
                val tag = NPStringFog.decode("")
                Log.d(tag, NPStringFog.decode("") + suffix)
                Log.d(tag, NPStringFog.decode("") + candidates[index])
            }
            return candidates[index]
        }
    }

    /**
     * Returns true without changes if the codec already accepts the format. Otherwise it adjusts
     * the format and returns the result of a second check.
     */
    open fun inflateInput(capabilities: MediaCodecInfo.CodecCapabilities, d: AudioCaptureConfig, format: MediaFormat): Boolean {
        if (!capabilities.isFormatSupported(format)) {
            val audioCapabilities = capabilities.audioCapabilities
            if (audioCapabilities != null) {
                val range = audioCapabilities.bitrateRange
                var bitRate = d.bitRate
                // The bit rate is clamped into the codec's range. For example, a range of
                // 8000..320000 with a requested 500000 gives 320000.
                bitRate = if (range.lower > bitRate) range.lower else if (range.upper < bitRate) range.upper else bitRate
                format.setInteger(NPStringFog.decode(""), bitRate)

                if (audioCapabilities.supportedSampleRates != null) {
                    val sampleRates = audioCapabilities.supportedSampleRates
                    setSampleRate(format, closestValue(d.sampleRate, sampleRates))
                }

                val inputChannelCount = audioCapabilities.maxInputChannelCount
                // Only mono and the codec's maximum are candidates. For example, a request for 2
                // channels with a maximum of 6 gives diffs 1 and 4, so the format gets 1 channel.
                val maxChannels = intArrayOf(1, inputChannelCount)
                setChannelCount(format, closestValue(d.channelCount, maxChannels))
            }
            return capabilities.isFormatSupported(format)
        }
        return true
    }

    open fun setChannelCount(format: MediaFormat, value: Int) {
        format.setInteger(NPStringFog.decode(""), value)
    }

    open fun setSampleRate(format: MediaFormat, value: Int) {
        format.setInteger(NPStringFog.decode(""), value)
    }

    @Throws(IOException::class, IllegalAccessException::class)
    abstract fun createCodec(mimeType: String): CodecInfoHolder

    abstract fun createFormat(captureConfig: AudioCaptureConfig): MediaFormat

    abstract fun getMimeType(): String

    abstract fun hasDedicatedCapture(): Boolean

    /**
     * Subclasses must supply createFormat, getMimeType and hasDedicatedCapture, and the
     * codec-selection path depends on all three.
     */
    open fun createEncoder(b: AudioCaptureConfig, c: RecordingWorker): Pair<Any, MediaFormat> {
        val format = createFormat(b)
        if (hasDedicatedCapture()) {
            return Pair(SyncEncoder(b, this, format, c), format)
        }
        // Flag 0 is MediaCodecList.REGULAR_CODECS, which lists only codecs usable on this device.
        val mediaCodecList = MediaCodecList(0)
        var selectedCodecName: String? = null

        for (codecInfo in mediaCodecList.codecInfos) {
            if (codecInfo.isEncoder) {
                try {
                    // getCapabilitiesForType throws IllegalArgumentException for a codec that
                    // lacks this type. The empty catch skips that codec.
                    val capabilities = codecInfo.getCapabilitiesForType(getMimeType())
                    // inflateInput may change the format even when it returns false. Later codecs
                    // therefore see a format already adjusted by earlier ones, and the first codec
                    // that accepts it wins.
                    if (capabilities != null && inflateInput(capabilities, b, format)) {
                        selectedCodecName = codecInfo.name
                        break
                    }
                } catch (e: IllegalArgumentException) {
                }
            }
        }
        // If no encoder accepts the adjusted format, a plain Exception is thrown with the format
        // in its message.
        if (selectedCodecName == null) {
            throw Exception(NPStringFog.decode("") + format + NPStringFog.decode(""))
        }
        return Pair(AsyncEncoder(b, this, format, c, selectedCodecName), format)
    }
}
