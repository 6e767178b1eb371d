package app.async

import android.hardware.camera2.CameraCharacteristics

/** Reads a camera's characteristics by key. */
class CameraCharacteristicsReader(private val characteristics: CameraCharacteristics) {
    fun get(key: CameraCharacteristics.Key<*>): Any? = characteristics.get(key)
}
