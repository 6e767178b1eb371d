package capture

import java.nio.ByteBuffer

/** A captured frame kept in memory until it is closed: its size, format, planes and info. */
class ClosableFrame(
    val width: Int,
    val height: Int,
    val format: Int,
    val planes: Array<Plane> = emptyArray(),
    val imageInfo: Any? = null,
) : AutoCloseable {
    var closed = false
        private set

    /** One plane of the image's data. */
    class Plane(val buffer: ByteBuffer)

    override fun close() {
        closed = true
    }
}
