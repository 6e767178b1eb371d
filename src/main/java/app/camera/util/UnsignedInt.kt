package app.camera.util

/** A stream configuration's id. */
data class UnsignedInt(val value: Int)
