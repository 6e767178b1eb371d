package app.async

/** The size and format of an input surface of a reprocessing session. */
data class OutputSurface(val width: Int, val height: Int, val format: Int)
