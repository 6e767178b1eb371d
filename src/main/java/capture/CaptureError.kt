package capture

/** A capture failed: its [code], message and cause. */
class CaptureError(val code: Int, message: String?, cause: Throwable?) : Exception(message, cause)
