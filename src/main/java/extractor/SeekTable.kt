package extractor

/** The seek points of indexed chunks: each chunk's size, byte offset, duration and start time. */
class SeekTable(
    @JvmField val sizes: IntArray,
    @JvmField val offsets: LongArray,
    @JvmField val durationsUs: LongArray,
    @JvmField val timesUs: LongArray,
) {
    fun getSeekPoints(timeUs: Long): SeekPoints {
        var index = timesUs.indexOfLast { it <= timeUs }
        if (index < 0) index = 0
        val first = SeekPoint(timesUs[index], offsets[index])
        if (first.timeUs >= timeUs || index == timesUs.size - 1) return SeekPoints(first, first)
        return SeekPoints(first, SeekPoint(timesUs[index + 1], offsets[index + 1]))
    }
}
