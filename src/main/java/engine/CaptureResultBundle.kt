package engine

/** The results of one frame's capture, by name. */
class CaptureResultBundle(val values: Map<String, Any?>)
