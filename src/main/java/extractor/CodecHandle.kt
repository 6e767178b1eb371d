package extractor

import common.FormatBuilder

/** One track's output: its format, its sample data and each sample's metadata. */
interface CodecHandle {
    fun format(format: FormatBuilder)

    /** Takes up to [length] bytes from [input]: the count taken, or -1 at the end of the input. */
    fun sampleData(input: ExtractorInput, length: Int, allowEndOfInput: Boolean): Int

    fun sampleMetadata(timeUs: Long, flags: Int, size: Int, offset: Int, cryptoData: ByteArray?)

    fun durationUs(durationUs: Long)
}
