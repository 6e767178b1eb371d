package engine

/** Metadata of a capture, reported to the active camera's listeners. */
class CaptureMetadata(val values: Map<String, Any?>)
