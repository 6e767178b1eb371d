package app.camera.zoom

/** Identifies a camera by its id. */
data class CameraIdentity(val cameraId: String)
