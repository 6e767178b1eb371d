package app.async

import android.hardware.camera2.CaptureRequest
import java.util.concurrent.Executor

/** All that a capture session needs to configure its outputs and run its requests. */
data class CaptureRequestArgs(
    val operatingMode: Int,
    val inputSurfaces: List<OutputSurface>?,
    val outputs: List<Any>,
    val executor: Executor,
    val onComplete: CompletionCallback,
    val parameters: Map<CaptureRequest.Key<*>, Any>,
    val options: Map<Any, Any?>,
)
