package app.size

/** The image's own size. */
object OriginalSize : size.Size()
