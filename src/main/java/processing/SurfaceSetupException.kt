package processing

/** A surface could not be set up. */
class SurfaceSetupException(message: String?) : Exception(message)
