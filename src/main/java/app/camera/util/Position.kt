package app.camera.util

/** A point of the camera's view, in normalized coordinates. */
data class Position(val x: Float, val y: Float)
