package app.device

/** A camera channel's [index]. */
class CameraChannel(@JvmField val index: Int)
