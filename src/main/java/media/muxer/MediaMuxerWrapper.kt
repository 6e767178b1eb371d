/*
 * Wraps the platform MediaMuxer in the same lifecycle, moving from IDLE through CONFIGURED and
 * STARTED to STOPPED and RELEASED. configure creates the platform muxer. Tracks, orientation and
 * the size limit must be set while CONFIGURED, and samples can be written only once STARTED.
 * Failures in start, stop, addTrack and writeSampleData are rethrown as MuxerException with the
 * original as cause.
 */
package media.muxer

import android.media.MediaCodec
import android.media.MediaFormat
import android.media.MediaMuxer
import com.quaronia.eqnqt.np.NPStringFog
import java.nio.ByteBuffer

class MediaMuxerWrapper : Muxer {

    var state = MuxerState.IDLE
    var muxer: MediaMuxer? = null
    private var maxSize = 0

    override fun configure(
        outputFormat: Int, path: String
    ) {
        check(state == MuxerState.IDLE) {
            buildString {
                append(NPStringFog.decode(""))
                append(state)
            }
        }
        // Takes an index instead of a platform constant: 0 selects MPEG-4, 1 WebM and 2 3GPP, and
        // any other value throws while the state is still IDLE.
        val muxerFormat = when (outputFormat) {
            0 -> MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4
            1 -> MediaMuxer.OutputFormat.MUXER_OUTPUT_WEBM
            2 -> MediaMuxer.OutputFormat.MUXER_OUTPUT_3GPP
            else -> throw IllegalArgumentException(
                kotlin.collections.unsigned.a_2.l(outputFormat, NPStringFog.decode(""))
            )
        }
        // The MediaMuxer constructor opens the path and can throw IOException, in which case the
        // state stays IDLE.
        muxer = MediaMuxer(path, muxerFormat)
        state = MuxerState.CONFIGURED
    }

    override fun start() {
        if (state == MuxerState.STARTED) {
            return
        }
        check(state == MuxerState.CONFIGURED) { NPStringFog.decode("") + state }
        try {
            muxer!!.start()
        } catch (t: Exception) {
            throw MuxerException(NPStringFog.decode(""), t)
        }
        state = MuxerState.STARTED
    }

    override fun stop() {
        if (state == MuxerState.STOPPED) {
            return
        }
        check(state == MuxerState.STARTED) { NPStringFog.decode("") + state }
        try {
            muxer!!.stop()
        } catch (t: Exception) {
            throw MuxerException(NPStringFog.decode(""), t)
        } finally {
            // STOPPED is set even when the platform stop fails, so a repeated stop returns early.
            state = MuxerState.STOPPED
        }
    }

    override fun release() {
        if (state == MuxerState.RELEASED) {
            return
        }
        // Failures while releasing are ignored
        runCatching {
            // The reference is cleared and the state becomes RELEASED whatever release throws.
            muxer?.release()
        }

        muxer = null
        state = MuxerState.RELEASED
    }

    override fun addTrack(format: MediaFormat): Int {
        check(state == MuxerState.CONFIGURED) { NPStringFog.decode("") + state }
        // With a matching string value and a set limit, two integer keys are written into the
        // caller's format object itself, one fixed at 1 and one holding the limit.
        if (format.getString(NPStringFog.decode(""))?.let { it.startsWith(NPStringFog.decode("")) } == true) {
            if (maxSize > 0) {
                format.setInteger(NPStringFog.decode(""), 1)
                format.setInteger(NPStringFog.decode(""), maxSize)
            }
        }
        return try {
            muxer!!.addTrack(format)
        } catch (t: Exception) {
            throw MuxerException(NPStringFog.decode(""), t)
        }
    }

    override fun writeSampleData(
        trackIndex: Int, byteBuf: ByteBuffer, bufferInfo: MediaCodec.BufferInfo
    ) {
        check(state == MuxerState.STARTED) { NPStringFog.decode("") + state }
        try {
            muxer!!.writeSampleData(trackIndex, byteBuf, bufferInfo)
        } catch (t: Exception) {
            throw MuxerException(NPStringFog.decode(""), t)
        }
    }

    override fun setOrientationHint(degrees: Int) {
        check(state == MuxerState.CONFIGURED) { NPStringFog.decode("") + state }
        // A failure here is not wrapped in MuxerException.
        muxer!!.setOrientationHint(degrees)
    }

    override fun setMaxSize(maxSize: Int) {
        check(state == MuxerState.CONFIGURED) { NPStringFog.decode("") + state }
        // A non-positive size fails with IllegalStateException and leaves the old limit in place.
        check(maxSize > 0) { NPStringFog.decode("") }
        this.maxSize = maxSize
    }
}
