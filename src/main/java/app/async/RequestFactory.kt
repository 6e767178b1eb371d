package app.async

import app.camera.util.OutputTarget
import app.camera.util.StreamEntry

/** Builds the requests of a capture session. */
interface RequestFactory {
    fun createRequest(
        session: CaptureSession,
        targets: Map<StreamEntry, OutputTarget>,
        onComplete: CompletionCallback,
    ): SubmitResult
}
