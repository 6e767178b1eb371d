package capture

/** Whether captures are taken. */
enum class CaptureMode { ENABLED, DISABLED }
