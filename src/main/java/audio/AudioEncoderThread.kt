package audio

import android.media.MediaCodec
import android.media.MediaFormat
import android.os.HandlerThread
import java.nio.ByteBuffer

/**
 * The thread that encodes audio in [format] with the codec [codecName]: PCM comes from [input], encoded samples
 * go to the [writer]'s track for the settings' destination; a failure goes to [onFailure].
 */
class AudioEncoderThread(
    val format: MediaFormat,
    val codecName: String,
    val writer: Writer,
    val settings: Settings,
    val input: (ByteBuffer) -> Int,
    private val onFailure: (Exception) -> Unit,
) : HandlerThread("AudioEncoder") {
    var bytesPerMicrosecond = 0f
    var codec: MediaCodec? = null
    var track: Track? = null

    fun fail(error: Exception) = onFailure(error)

    /** Where the encoded audio goes. */
    class Settings(val destination: Any?)

    fun interface Writer {
        fun openTrack(destination: Any?): Track
    }

    fun interface Track {
        fun write(buffer: ByteBuffer, info: MediaCodec.BufferInfo)
    }
}
