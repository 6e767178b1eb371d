package app.async

/** The media format that the analytics listener is told of. */
class FormatInfo
