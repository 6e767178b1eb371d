/*
 * Answers seek queries from parallel lists of times and byte positions that share each index; with
 * no entries it is unseekable and every query gets the start.
 */
package extractor

import util.AppConstants
import util.TimestampAdjuster

/** A seek map built while reading: the positions of indexed frames and their times. */
class IndexSeekMap(@JvmField var durationUs: Long) : SeekMap {
    @JvmField
    val positions = TimestampAdjuster()

    @JvmField
    val timesUs = TimestampAdjuster()

    override fun isSeekable(): Boolean = timesUs.size > 0

    override fun getSeekPoints(timeUs: Long): SeekPoints {
        if (timesUs.size == 0) return SeekPoints(SeekPoint.START, SeekPoint.START)
        val index = AppConstants.binarySearchFloor(timesUs, timeUs)
        val first = SeekPoint(timesUs.get(index), positions.get(index))
        // An exact or later hit, or the last entry, has no following point, so both points are the
        // same.
        if (first.timeUs >= timeUs || index == timesUs.size - 1) return SeekPoints(first, first)
        return SeekPoints(first, SeekPoint(timesUs.get(index + 1), positions.get(index + 1)))
    }

    override fun getDurationUs(): Long = durationUs
}
