package image

/** A captured [frame] waiting for a request. */
class FrameResult(@JvmField val frame: ImageFrame)
