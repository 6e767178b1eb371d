package media.muxer

/** The life cycle of an [AsyncMuxer]. */
enum class AsyncMuxerState { IDLE, CONFIGURED, STARTED, STOPPED, RELEASED }
