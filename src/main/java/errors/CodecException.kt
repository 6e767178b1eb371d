package errors

/** A codec could not be set up. */
class CodecException(message: String, cause: Throwable?) : Exception(message, cause)
