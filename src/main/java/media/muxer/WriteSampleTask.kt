/*
 * A queued task that hands one encoded sample and its buffer info to the AsyncMuxer's writer,
 * returning Unit.
 */
package media.muxer

import android.media.MediaCodec
import java.nio.ByteBuffer

/** Writes one sample through an [AsyncMuxer]'s writer. */
class WriteSampleTask(
    private val muxer: AsyncMuxer,
    private val trackIndex: Int,
    private val buffer: ByteBuffer,
    private val info: MediaCodec.BufferInfo,
) : () -> Any? {
    override fun invoke(): Any? {
        // Throws NullPointerException if the muxer's writer is unset when the task runs.
        muxer.muxer!!.writeSample(trackIndex, buffer, info)
        return Unit
    }
}
