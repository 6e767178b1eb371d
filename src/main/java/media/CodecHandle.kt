package media

/** Capabilities a codec wrapper is given as they are. */
class CodecHandle(val capabilities: Any?)
