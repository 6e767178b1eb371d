package processing

/** A request to process the next image, [id] its number. */
class CaptureRequest(@JvmField val id: Int)
