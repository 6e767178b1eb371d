/*
 * Maps a requested lens-facing value to one of two fixed camera ids. It reads the LENS_FACING of
 * the other fixed id and returns the id only when the value read matches the request.
 */
package app.util

import android.hardware.camera2.CameraCharacteristics
import android.util.Log
import app.camera.registry.CameraManagerWrapper
import app.camera.util.NonBlankString
import app.camera.util.CameraAccessError
import app.async.CameraCharacteristicsReader
import com.quaronia.eqnqt.np.NPStringFog

// ================= 文件: CameraLensFacing.kt =================
object CameraLensFacing {

    /**
     * The result is null for a null request, for values other than 0 or 1, when LENS_FACING is
     * missing or differs, or when a CameraAccessError occurs.
     */
    @JvmStatic
    fun getCameraIdForLensFacing(cameraManager: CameraManagerWrapper, lensFacing: Int?): String? {
        if (lensFacing != null) {
            val value0 = NPStringFog.decode("")
            val value1 = NPStringFog.decode("")
            try {
                // A request of 1 reads the second id's facing and returns the first id. A request
                // of 0 does the reverse.
                if (lensFacing == 1) {
                    NonBlankString.requireNotBlank(value1)
                    val lensFacingValue = ((CameraManagerWrapper.characteristicsOf(cameraManager, value1) as CameraCharacteristicsReader)
                        .get(CameraCharacteristics.LENS_FACING) as Int?)
                    return if (lensFacingValue != null && lensFacingValue == 1) value0 else null
                }
                if (lensFacing == 0) {
                    NonBlankString.requireNotBlank(value0)
                    val lensFacingValue = ((CameraManagerWrapper.characteristicsOf(cameraManager, value0) as CameraCharacteristicsReader)
                        .get(CameraCharacteristics.LENS_FACING) as Int?)
                    return if (lensFacingValue != null && lensFacingValue == 0) value1 else null
                }
                return null
            } catch (u: CameraAccessError) {
                // The access error is logged at ERROR priority when enabled, and the call then
                // returns null.
                val tag = NPStringFog.decode("")
                if (LogChecker.isLoggable(6, tag)) {
                    Log.e(tag, NPStringFog.decode(""))
                }
            }
        }
        return null
    }
}
