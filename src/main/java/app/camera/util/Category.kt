package app.camera.util

/** The kind of a camera request (e.g. the metering mode it uses). */
data class Category(val value: Int)
