package app.camera.props

/** A camera's id and its characteristics (an app.async.CharacteristicsSnapshot). */
class CameraProperties(val cameraId: String, val characteristics: Any)
