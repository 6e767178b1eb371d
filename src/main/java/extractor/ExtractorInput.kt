package extractor

/** The input an [Extractor] reads: it can be peeked ahead of its read position. */
interface ExtractorInput {
    val position: Long

    /** The input's length, or -1 when it isn't known. */
    val length: Long

    fun resetPeekPosition()

    /** Peeks [length] bytes into [target] at [offset]; throws java.io.EOFException when the input ends first. */
    fun b(offset: Int, length: Int, target: ByteArray)

    fun skipFully(length: Int)

    /** Reads up to [length] bytes into [target] at [offset]: the count read, or -1 at the end of the input. */
    fun read(target: ByteArray, offset: Int, length: Int): Int

    /** Reads [length] bytes into [target] at [offset]: false when the input ends before the first byte and [allowEndOfInput]. */
    fun readFullyOrEnd(target: ByteArray, offset: Int, length: Int, allowEndOfInput: Boolean): Boolean

    /** Reads [length] bytes into [target] at [offset]; throws java.io.EOFException when the input ends first. */
    fun readFully(target: ByteArray, offset: Int, length: Int)
}
