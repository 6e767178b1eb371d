package app.camera.registry

import android.hardware.camera2.CameraAccessException
import android.hardware.camera2.CameraManager
import app.async.CameraCharacteristicsReader
import app.camera.util.CameraAccessError

/** The camera manager the camera helpers ask. */
class CameraManagerWrapper(val manager: CameraManager) {
    /** The characteristics of camera [cameraId]. */
    fun findConfig(cameraId: app.camera.util.NonBlankString): CameraCharacteristicsReader =
        characteristicsOf(this, cameraId.value)

    companion object {
        /** The characteristics of camera [cameraId]; a [CameraAccessError] when the camera can't be asked. */
        @JvmStatic
        fun characteristicsOf(wrapper: CameraManagerWrapper, cameraId: String): CameraCharacteristicsReader = try {
            CameraCharacteristicsReader(wrapper.manager.getCameraCharacteristics(cameraId))
        } catch (e: CameraAccessException) {
            throw CameraAccessError(e)
        }
    }
}
