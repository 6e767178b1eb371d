package image

/** A captured image; [close] frees it. */
open class ImageFrame(private val resource: AutoCloseable?) : AutoCloseable {
    @JvmField
    var closed = false

    override fun close() {
        if (!closed) {
            closed = true
            resource?.close()
        }
    }
}
