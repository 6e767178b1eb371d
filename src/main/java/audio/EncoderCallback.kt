package audio

import android.media.MediaCodec
import android.media.MediaFormat

/** Feeds the encoder of [encoder] with its PCM input and writes what it encodes to the encoder's track. */
class EncoderCallback(private val encoder: AudioEncoderThread) : MediaCodec.Callback() {
    override fun onInputBufferAvailable(codec: MediaCodec, index: Int) {
        val buffer = codec.getInputBuffer(index) ?: return
        val size = encoder.input(buffer)
        if (size < 0) {
            codec.queueInputBuffer(index, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM)
        } else {
            codec.queueInputBuffer(index, 0, size, 0, 0)
        }
    }

    override fun onOutputBufferAvailable(codec: MediaCodec, index: Int, info: MediaCodec.BufferInfo) {
        codec.getOutputBuffer(index)?.let { encoder.track?.write(it, info) }
        codec.releaseOutputBuffer(index, false)
    }

    override fun onError(codec: MediaCodec, e: MediaCodec.CodecException) = encoder.fail(e)

    override fun onOutputFormatChanged(codec: MediaCodec, format: MediaFormat) {}
}
