package app.camera.util

/** A camera's id, as a key. */
data class CameraIdKey(val cameraId: String)
