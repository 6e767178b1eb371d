package encoder

/** An encoding error with its message and cause. */
class EncodeFailure(val message: String?, val cause: Throwable?)
