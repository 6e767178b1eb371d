package capture

/** What is known of a captured frame. */
class FrameInfo(val timestampNanos: Long)
