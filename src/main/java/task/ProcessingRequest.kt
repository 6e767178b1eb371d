package task

/** A captured image to process for [captureRequest]; [closeable] is closed when processing fails. */
class ProcessingRequest(val captureRequest: CaptureSession, val closeable: AutoCloseable)
