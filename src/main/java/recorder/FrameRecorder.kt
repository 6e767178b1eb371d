package recorder

/** A recorder whose controller switches frame recording on and off. */
class FrameRecorder(val controller: Any?)
