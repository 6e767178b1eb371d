package text

/** Joins lines with a [separator]; [flags] is unused. */
class TextJoiner(private val separator: String, private val flags: Int) {
    fun join(parts: List<String>): String = parts.joinToString(separator)
}
