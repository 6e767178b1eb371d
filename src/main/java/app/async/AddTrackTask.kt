package app.async

import android.media.MediaFormat
import media.muxer.AsyncMuxer

/** Adds a track to an [AsyncMuxer]'s writer (kind 5) and gives its index. */
class AddTrackTask(private val kind: Int, private val muxer: AsyncMuxer, private val format: MediaFormat) : () -> Any? {
    override fun invoke(): Any? = muxer.muxer!!.addTrack(format)
}
