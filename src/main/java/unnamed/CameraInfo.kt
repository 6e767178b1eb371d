package unnamed

/** A camera's info, as the profile supplier makes it: none known yet. */
class CameraInfo {
    var cameraId: String? = null
}
