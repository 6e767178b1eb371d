package app.util

/** Formats labels for the camera code's internal log. */
object InternalLogger {
    @JvmStatic
    fun format(label: String): String = "[$label]"
}
