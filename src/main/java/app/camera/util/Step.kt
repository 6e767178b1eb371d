package app.camera.util

/** The step of the camera's life where something ended, by its [value]. */
data class Step(val value: Int)
