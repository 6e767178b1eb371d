package camera

/** A camera, by [id]. */
class CameraUnit(@JvmField val id: String)
