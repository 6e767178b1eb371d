package imaging

/** A failed image capture. */
class ImageError(message: String?) : Exception(message)
