package app.camera.util

/** A camera flag event: which flag ([id]) and its new [value]. */
data class NamedFlag(val id: Int, val value: Boolean)
