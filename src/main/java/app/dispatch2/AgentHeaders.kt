package app.dispatch2

/**
 * A video encoder profile: codec, media type, bit rate, frame rate, size, profile, and the bit depth, chroma
 * subsampling and HDR format it encodes in.
 */
data class AgentHeaders(
    val codec: Int,
    val mediaType: String,
    val bitrate: Int,
    val frameRate: Int,
    val width: Int,
    val height: Int,
    val profile: Int,
    val bitDepth: Int,
    val chromaSubsampling: Int,
    val hdrFormat: Int,
)
