package media.muxer

/** A muxer operation failed. */
class MuxerException(message: String, cause: Throwable?) : RuntimeException(message, cause)
