package camera

/** Identifies an opened camera by its [cameraId]. */
data class CameraHandle(val cameraId: String)
