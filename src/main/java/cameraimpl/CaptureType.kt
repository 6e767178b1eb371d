package cameraimpl

/** What a camera use case captures for. */
enum class CaptureType { IMAGE_CAPTURE, PREVIEW, VIDEO_CAPTURE, STREAM_SHARING }
