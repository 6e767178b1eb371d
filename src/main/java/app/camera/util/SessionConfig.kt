package app.camera.util

import android.hardware.camera2.CaptureRequest

/**
 * What a capture session is made of: its [sessionMode] (0 normal, 1 high speed, 2 extension), its [streams],
 * the input streams of a reprocessing session, the request [parameters] and the session [options].
 */
class SessionConfig(
    val sessionMode: Int,
    val streams: List<StreamEntry>,
    val inputs: List<StreamEntry>?,
    val parameters: Map<CaptureRequest.Key<*>, Any>,
    val options: Map<Any, Any?>,
) {
    override fun toString(): String = "SessionConfig($sessionMode, $streams)"
}
