/*
 * Declares a container writer's operations: choosing output format and path, adding track formats,
 * starting, writing encoded samples per track, stopping and releasing.
 */
package media.muxer

import android.media.MediaCodec
import android.media.MediaFormat
import java.nio.ByteBuffer

/** Writes encoded tracks into a container file. */
interface Muxer {
    fun configure(outputFormat: Int, path: String)

    fun start()

    fun stop()

    fun release()

    fun addTrack(format: MediaFormat): Int

    fun writeSampleData(trackIndex: Int, byteBuf: ByteBuffer, bufferInfo: MediaCodec.BufferInfo)

    fun setOrientationHint(degrees: Int)

    fun setMaxSize(maxSize: Int)
}
