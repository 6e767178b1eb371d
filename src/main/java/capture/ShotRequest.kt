package capture

/** A request for one capture, [id] its number. */
class ShotRequest(@JvmField val id: Int)
