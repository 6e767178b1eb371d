package image

/** A failed capture. */
class CaptureError(message: String?, cause: Throwable?) : Exception(message, cause)
