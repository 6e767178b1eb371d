package app.cache2

import android.hardware.camera2.CaptureResult

/** Captures a frame and answers its result, null when there is none. */
typealias CaptureRequestBlock = suspend () -> CaptureResult?
