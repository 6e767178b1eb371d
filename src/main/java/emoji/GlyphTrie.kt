package emoji

/** Emoji by code-point sequence: one node a code point; a node where a sequence ends holds its [entry]. */
class GlyphTrie(capacity: Int) {
    @JvmField
    val children = HashMap<Int, GlyphTrie>(capacity)

    @JvmField
    var entry: GlyphEntry? = null

    /** Adds [entry] under its code points [start]..[end]. */
    fun put(entry: GlyphEntry, start: Int, end: Int) {
        val child = children.getOrPut(entry.codepointAt(start)) { GlyphTrie(1) }
        if (end > start) child.put(entry, start + 1, end) else child.entry = entry
    }
}
