package media.muxer

/** The life cycle of an [AsyncMuxer]: the same states as a [MediaMuxerWrapper]'s. */
typealias AsyncMuxerState = MuxerState
