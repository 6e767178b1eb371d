package text

/** Which cues a parse hands on: all, or those from [startTimeUs]. */
class ParseOptions(@JvmField val startTimeUs: Long, @JvmField val outputAll: Boolean)
