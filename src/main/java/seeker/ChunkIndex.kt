package seeker

import extractor.SeekMap

/** The seek map of a constant-bitrate stream: a position maps to a time through the bitrate. */
class ChunkIndex(@JvmField val dataStartPosition: Long, @JvmField val bitrate: Int) : SeekMap {
    override fun isSeekable(): Boolean = true
}
