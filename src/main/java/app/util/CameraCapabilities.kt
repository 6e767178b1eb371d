/*
 * Reports whether a camera lists the backward-compatible capability in its characteristics. A
 * fixed build fingerprint short-circuits the query.
 */
package app.util

import android.hardware.camera2.CameraAccessException
import android.hardware.camera2.CameraCharacteristics
import android.os.Build
import android.util.Log
import app.camera.registry.CameraManagerWrapper
import app.camera.util.NonBlankString
import app.camera.CameraException
import app.async.CameraCharacteristicsReader
import com.quaronia.eqnqt.np.NPStringFog

object CameraCapabilities {

    @JvmStatic
    @Throws(CameraException::class)
    fun isCameraBackwardCompatible(cameraRegistry: CameraManagerWrapper, cameraId: String): Boolean {
        // On a device whose build fingerprint equals a fixed string, the camera is reported
        // compatible without being queried, and a debug message is logged.
        val fingerprintMatches = Build.FINGERPRINT == NPStringFog.decode("")
        val tag = NPStringFog.decode("")
        if (fingerprintMatches) {
            if (LogChecker.isLoggable(3, tag)) {
                Log.d(tag, NPStringFog.decode(""))
            }
            return true
        } else {
            try {
                NonBlankString.requireNotBlank(cameraId)
                var capabilities: IntArray? = null
                // Capability value 0 is REQUEST_AVAILABLE_CAPABILITIES_BACKWARD_COMPATIBLE. If the
                // key is missing, the result is false.
                capabilities = (CameraManagerWrapper.characteristicsOf(cameraRegistry, cameraId) as CameraCharacteristicsReader)
                    .get(CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES) as IntArray?
                return capabilities?.contains(0) ?: false
            } catch (e: CameraAccessException) {
                // The failure is logged at ERROR priority when that priority is enabled for the
                // tag. It is then rethrown wrapped in CameraException, so callers see only that
                // type.
                if (LogChecker.isLoggable(6, tag)) {
                    Log.e(tag, NPStringFog.decode("") + cameraId, e)
                }
                throw CameraException(e)
            }
        }
    }
}
