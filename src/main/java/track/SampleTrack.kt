package track

/** A setting queued for a file writer's video track: its rotation in degrees. */
class SampleTrack(@JvmField val rotationDegrees: Int)
