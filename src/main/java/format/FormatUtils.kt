package format

/** Format pattern helpers. */
object FormatUtils {
    /** A fill segment ("*" and the fill character) stands for its fill character. */
    @JvmStatic
    fun normalize(segment: String): String = segment.substring(1)
}
