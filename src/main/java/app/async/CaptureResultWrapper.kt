package app.async

/** The decoder counters that the analytics listener is told of. */
class CaptureResultWrapper
