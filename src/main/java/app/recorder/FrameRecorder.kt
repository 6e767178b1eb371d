package app.recorder

/** Holds a [resource] while recording: a wake lock, a Wi-Fi lock or a pending capture. */
class FrameRecorder(@Volatile var resource: Any?)
