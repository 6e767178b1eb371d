package app.camera.util

/** The source that a report snapshot describes. */
class ContentMetadata
