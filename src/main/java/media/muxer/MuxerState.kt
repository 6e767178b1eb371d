package media.muxer

/** The life cycle of a [MediaMuxerWrapper]. */
enum class MuxerState { IDLE, CONFIGURED, STARTED, STOPPED, RELEASED }
