package extractor

import common.FormatBuilder

/** A track output that reads and drops what it is given (used while skipping to a seek target). */
class SampleBuffer : CodecHandle {
    private val scratch = ByteArray(4096)

    override fun format(format: FormatBuilder) {}

    override fun sampleData(input: ExtractorInput, length: Int, allowEndOfInput: Boolean): Int =
        input.read(scratch, 0, minOf(length, scratch.size))

    override fun sampleMetadata(timeUs: Long, flags: Int, size: Int, offset: Int, cryptoData: ByteArray?) {}

    override fun durationUs(durationUs: Long) {}
}
