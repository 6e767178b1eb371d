package extractor

/** The seek map of a stream that can only be read from its start. */
class UnseekableSeekMap(@JvmField val durationUs: Long) : SeekMap {
    override fun isSeekable(): Boolean = false

    override fun getSeekPoints(timeUs: Long) = SeekPoints(SeekPoint.START, SeekPoint.START)

    override fun getDurationUs(): Long = durationUs
}
