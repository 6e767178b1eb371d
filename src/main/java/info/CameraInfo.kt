package info

/** What the scanner tells of a camera. */
class CameraInfo(
    val cameraName: String,
    val lensFacingType: Int,
    val lensFacingCompatible: Boolean,
    val sensorOrientation: Int,
    val minAperture: Float?,
    val physicalCameras: List<String>,
    val capabilities: List<Int>,
    val supportsFlash: Boolean,
    val hasFlash: Boolean,
)
