package common

/** A track's format, as an extractor describes it. */
class FormatBuilder {
    @JvmField
    var containerMimeType: String? = null

    @JvmField
    var sampleMimeType: String? = null

    @JvmField
    var maxInputSize = -1

    @JvmField
    var channelCount = -1

    @JvmField
    var sampleRate = -1
}
