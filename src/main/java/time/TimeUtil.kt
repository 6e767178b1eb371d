package time

/** Time unit conversions. */
object TimeUtil {
    @JvmStatic
    fun msToUs(ms: Long): Long = if (ms == Long.MIN_VALUE + 1) ms else ms * 1000
}
