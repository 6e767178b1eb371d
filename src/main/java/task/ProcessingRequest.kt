package task

import capture.ClosableFrame

/** A captured image ([frame]) to process for [captureRequest] (its [session]); [closeable] is closed when processing fails. */
class ProcessingRequest(val captureRequest: CaptureSession, val closeable: AutoCloseable, @JvmField val frame: ClosableFrame? = null) {
    @JvmField
    val session: CaptureSession = captureRequest
}
