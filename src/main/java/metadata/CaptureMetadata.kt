package metadata

/** The metadata of a capture result. */
open class CaptureMetadata(val values: Map<String, Any?>)
