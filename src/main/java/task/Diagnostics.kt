package task

/** The image pipeline's diagnostics. */
object Diagnostics
