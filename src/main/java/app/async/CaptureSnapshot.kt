package app.async

import android.hardware.camera2.CaptureResult

/** The values of a completed capture result, by key. */
class CaptureSnapshot(private val values: Map<CaptureResult.Key<*>, Any?>) {
    fun get(key: CaptureResult.Key<*>): Any? = values[key]
}
