package app.async

/** What a session's result says of the camera that made it, when that is known. */
class LocationCallback(val cameraId: String)
