package format

/** Handles one token of a format pattern: appends nothing itself, answers the text that stands for it. */
interface TokenHandler {
    fun parseSegment(token: String, output: StringBuffer): String?
}
