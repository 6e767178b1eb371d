package seeker

import extractor.SeekMap
import extractor.SeekPoint
import extractor.SeekPoints

/** The seek map of a constant-bitrate stream: a time maps to a position through the bitrate. */
class ChunkIndex(@JvmField val dataStartPosition: Long, @JvmField val bitrate: Int) : SeekMap {
    override fun isSeekable(): Boolean = bitrate > 0

    override fun getSeekPoints(timeUs: Long): SeekPoints {
        val point = SeekPoint(timeUs, dataStartPosition + timeUs * bitrate / 8_000_000L)
        return SeekPoints(point, point)
    }

    override fun getDurationUs(): Long = Long.MIN_VALUE + 1
}
