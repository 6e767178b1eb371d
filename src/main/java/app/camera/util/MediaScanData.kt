package app.camera.util

/** One entry of a report snapshot. */
class MediaScanData
