/*
 * Drives a platform MediaMuxer that writes MP4 at the path. Tracks are added, then start applies
 * the last queued rotation and starts the muxer, and samples go in by track index. Finish stops
 * the muxer and close releases it, and each of those two acts at most once.
 */
package writer

import android.media.MediaCodec
import android.media.MediaFormat
import android.media.MediaMuxer
import java.io.Closeable
import java.nio.ByteBuffer
import track.SampleTrack

/** Writes tracks into an MP4 file at [path] through the platform's muxer. */
class FileWriter2(path: String) : Closeable {
    private val muxer = MediaMuxer(path, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4)

    /** Settings queued before the writer starts. */
    @JvmField
    val trackQueue = ArrayList<SampleTrack>()

    var isFinished = false
        private set
    var isClosed = false
        private set

    fun addTrack(format: MediaFormat): Int = muxer.addTrack(format)

    fun start() {
        // Only the last queued setting counts; an empty queue leaves the hint unset.
        trackQueue.lastOrNull()?.let { muxer.setOrientationHint(it.rotationDegrees) }
        muxer.start()
    }

    fun writeSample(trackIndex: Int, buffer: ByteBuffer, info: MediaCodec.BufferInfo) {
        muxer.writeSampleData(trackIndex, buffer, info)
    }

    fun finish() {
        if (isFinished) return
        isFinished = true
        muxer.stop()
    }

    override fun close() {
        if (isClosed) return
        isClosed = true
        muxer.release()
    }
}
