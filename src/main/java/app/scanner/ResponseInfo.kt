package app.scanner

import options.ResponseMode

/**
 * A scan's settings and state: how it answers ([mode]), the last values it answered, the scan window ([roi], left,
 * top, right, bottom as fractions), the camera it scans with, whether frames are handed back with the barcodes
 * ([sendOnce]), and where the barcodes go ([callback]: barcodes, image, width, height).
 */
class ResponseInfo(
    val mode: ResponseMode,
    val roi: List<*>?,
    val cameraHost: CameraHost?,
    val sendOnce: Boolean,
    val callback: (List<Any?>, ByteArray?, Int, Int) -> Unit,
) {
    var lastValues: List<String>? = null

    /** The scanning camera: what it tells of itself. */
    fun interface CameraHost {
        fun info(): Any?
    }
}
