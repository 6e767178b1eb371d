package app.camera

/** A camera operation failed. */
class CameraException(cause: Throwable) : Exception(cause)
