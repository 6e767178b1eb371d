package app.async

/** A camera capture session as the camera host gives it: it takes the requests to build and run. */
interface CaptureSession {
    /** Submits [args]; false when the session can no longer take them. */
    fun submit(args: CaptureRequestArgs): Boolean
}
