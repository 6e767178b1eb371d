package app.camera.util

import android.hardware.camera2.CameraAccessException

/** A camera could not be asked (it is a [CameraAccessException] with its reason). */
class CameraAccessError(cause: CameraAccessException) : CameraAccessException(cause.reason, cause.message, cause)
