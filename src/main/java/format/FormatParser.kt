package format

import java.util.regex.Pattern

/** A format pattern's fields (hours, minutes, seconds, zeros...) by where they stand in the output. */
class FormatParser {
    @JvmField
    val fields = ArrayList<Field>()

    /** The one bracketed field ([h], [m] or [s]), if any. */
    @JvmField
    var bracketField: Field? = null

    /** A field: its [type] letter, where it starts in the output and how long it is. */
    class Field(@JvmField val type: Char, @JvmField val start: Int, @JvmField val length: Int)

    companion object {
        /** A backslash-escaped character. */
        @JvmField
        val ESCAPE_PATTERN: Pattern = Pattern.compile("\\\\(.)")

        @JvmStatic
        fun addField(parser: FormatParser, type: Char, start: Int, length: Int): Field =
            Field(type, start, length).also { parser.fields += it }
    }
}
