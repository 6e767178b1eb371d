package app.parse

/** Tidies a notification's text: control characters out, runs of white space made one space, ends trimmed. */
object TextCleaner {
    fun cleanText(text: String?): String =
        text.orEmpty().replace(Regex("\\p{Cntrl}"), " ").replace(Regex("\\s+"), " ").trim()
}
