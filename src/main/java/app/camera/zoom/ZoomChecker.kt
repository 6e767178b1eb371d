package app.camera.zoom

import app.cache2.CaptureRequestBlock

/** Tells whether the camera can zoom as asked. */
interface ZoomChecker {
    val isUnsupported: Boolean

    suspend fun checkZoom(block: CaptureRequestBlock): Boolean
}
