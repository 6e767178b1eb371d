/*
 * Drives a file writer through a muxer lifecycle whose state moves from IDLE through CONFIGURED
 * and STARTED to STOPPED and RELEASED. configure must run first, and it creates the writer.
 * Tracks, orientation and the size limit can be set only while CONFIGURED, and samples are
 * accepted only once STARTED. Start, stop, track and sample work is passed as task objects to
 * runOrThrow, which turns any exception they throw into a MuxerException.
 */
package media.muxer

import android.media.MediaCodec
import android.media.MediaFormat
import android.media.MediaMuxer
import app.async.AddTrackTask
import app.util.Assertions
import com.quaronia.eqnqt.np.NPStringFog
import java.nio.ByteBuffer
import track.SampleTrack
import writer.FileWriter2

class AsyncMuxer : Muxer {
    var state = AsyncMuxerState.IDLE
    var muxer: FileWriter2? = null
    /**
     * Zero means no limit was set, and addTrack applies the limit only when it is positive.
     */
    private var maxSize = 0

    override fun configure(
        outputFormat: Int, path: String
    ) {
        check(state == AsyncMuxerState.IDLE) {
            buildString {
                append(NPStringFog.decode(""))
                append(state)
            }
        }
        // Only the platform's MPEG-4 and 3GPP constants are accepted; any other value throws
        // before state changes, so configure can be called again.
        when (outputFormat) {
            MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4, MediaMuxer.OutputFormat.MUXER_OUTPUT_3GPP -> muxer = FileWriter2(
                path
            )
            else -> throw IllegalArgumentException(
                kotlin.collections.unsigned.a_2.l(outputFormat, NPStringFog.decode(""))
            )
        }
        state = AsyncMuxerState.CONFIGURED
    }

    override fun start() {
        if (state == AsyncMuxerState.STARTED) {
            return
        }
        check(state == AsyncMuxerState.CONFIGURED) { NPStringFog.decode("") + state }
        // The task gets this muxer and the argument 1 here, 0 in stop; state advances only if the
        // task returns without throwing.
        runOrThrow(StartStopTask(this, 1))
        state = AsyncMuxerState.STARTED
    }

    override fun stop() {
        if (state == AsyncMuxerState.STOPPED) {
            return
        }
        check(state == AsyncMuxerState.STARTED) { NPStringFog.decode("") + state }
        try {
            runOrThrow(StartStopTask(this, 0))
        } finally {
            // STOPPED is set even when the stop task throws, so a second stop call returns early
            // instead of retrying.
            state = AsyncMuxerState.STOPPED
        }
    }

    override fun release() {
        if (state == AsyncMuxerState.RELEASED) {
            return
        }
        // Failures while closing are ignored
        runCatching {
            muxer?.let { m ->
                if (!m.isClosed) m.close()
            }
        }
        muxer = null
        state = AsyncMuxerState.RELEASED
    }

    override fun addTrack(format: MediaFormat): Int {
        check(state == AsyncMuxerState.CONFIGURED) { NPStringFog.decode("") + state }

        // The limit is written into the format only when its string value starts with the prefix
        // and a limit is set; other formats pass through unchanged.
        if (format.getString(NPStringFog.decode(""))?.let { it.startsWith(NPStringFog.decode("")) } == true) {
            if (maxSize > 0) {
                format.setInteger(NPStringFog.decode(""), maxSize)
            }
        }

        return runOrThrow(AddTrackTask(5, this, format)) as Int
    }

    override fun writeSampleData(
        trackIndex: Int, byteBuf: ByteBuffer, bufferInfo: MediaCodec.BufferInfo
    ) {
        check(state == AsyncMuxerState.STARTED) { NPStringFog.decode("") + state }
        runOrThrow(WriteSampleTask(this, trackIndex, byteBuf, bufferInfo))
    }

    override fun setOrientationHint(degrees: Int) {
        check(state == AsyncMuxerState.CONFIGURED) { NPStringFog.decode("") + state }

        val writer = muxer!!
        // The orientation is queued on the writer as a SampleTrack rather than applied at once,
        // and that needs a writer that has not finished.
        Assertions.assertTrue(!writer.isFinished)
        writer.trackQueue.add(
            SampleTrack(degrees)
        )
    }

    override fun setMaxSize(maxSize: Int) {
        check(state == AsyncMuxerState.CONFIGURED) { NPStringFog.decode("") + state }
        require(maxSize > 0) { NPStringFog.decode("") }
        this.maxSize = maxSize
    }

    companion object {
        @JvmStatic
        fun runOrThrow(block: () -> Any?): Any? {
            return try {
                block()
            } catch (t: Exception) {
                throw MuxerException(NPStringFog.decode(""), t)
            }
        }
    }
}
