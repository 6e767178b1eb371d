package outline

/** A glyph's outline data: [size] bytes of [content]. */
class Definition(@JvmField val content: ByteArray) {
    @JvmField
    val size = content.size

    fun sameContent(other: ByteArray): Boolean = content.contentEquals(other)

    companion object {
        /** An empty outline. */
        @JvmField
        val EMPTY = Definition(ByteArray(0))
    }
}
