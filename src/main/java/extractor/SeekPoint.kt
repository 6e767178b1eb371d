package extractor

/** A point to seek to: a time and the byte position where reading goes on. */
data class SeekPoint(@JvmField val timeUs: Long, @JvmField val position: Long) {
    companion object {
        @JvmField
        val START = SeekPoint(0, 0)
    }
}
