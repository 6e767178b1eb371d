package app.camera.util

/** A stream configuration known to the camera, by [id]. */
data class ConfigValue(val id: Int)
