package extractor

/** Tells whether, and how, a stream can be sought. */
interface SeekMap {
    fun isSeekable(): Boolean
}
