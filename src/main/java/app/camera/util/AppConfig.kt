package app.camera.util

/** The camera settings: the camera in use. */
class AppConfig(val cameraId: String)
