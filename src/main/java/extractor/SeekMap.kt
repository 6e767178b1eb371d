package extractor

/** Tells whether, and how, a stream can be sought: the points around a time, and the stream's duration. */
interface SeekMap {
    fun isSeekable(): Boolean

    fun getSeekPoints(timeUs: Long): SeekPoints

    fun getDurationUs(): Long
}
