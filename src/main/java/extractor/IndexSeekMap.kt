package extractor

import util.TimestampAdjuster

/** A seek map built while reading: the positions of indexed frames and their times. */
class IndexSeekMap(@JvmField var durationUs: Long) : SeekMap {
    @JvmField
    val positions = TimestampAdjuster()

    @JvmField
    val timesUs = TimestampAdjuster()

    override fun isSeekable(): Boolean = true
}
