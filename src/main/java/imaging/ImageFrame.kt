package imaging

/** A camera image; valid while its buffers are; [close] frees it. */
class ImageFrame(private val valid: Boolean) : AutoCloseable {
    @JvmField
    var closed = false

    fun isValid(): Boolean = valid && !closed

    override fun close() {
        closed = true
    }
}
