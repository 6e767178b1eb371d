package metadata

/** No capture metadata. */
class EmptyCaptureMetadata : CaptureMetadata(emptyMap())
