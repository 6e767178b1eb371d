/*
 * Turns an RTSP Range value into whole milliseconds; a missing or non-numeric start becomes 0.
 */
package rtsp

/** The range a session plays ("npt=start-end"), from [startTimeMs]. */
class SessionTiming(val startTimeMs: Long, val endTimeMs: Long) {
    companion object {
        @JvmField
        val DEFAULT = SessionTiming(0, Long.MIN_VALUE + 1)

        @JvmStatic
        fun parse(value: String): SessionTiming {
            val range = value.substringAfter('=').split('-')
            // "npt=1.5-20" gives 1500 and 20000; "npt=now-" gives 0 and, having no end,
            // Long.MIN_VALUE + 1.
            val start = (range[0].trim().toDoubleOrNull() ?: 0.0) * 1000
            val end = range.getOrNull(1)?.trim()?.toDoubleOrNull()?.times(1000)
            return SessionTiming(start.toLong(), end?.toLong() ?: Long.MIN_VALUE + 1)
        }
    }
}
