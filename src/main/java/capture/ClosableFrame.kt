package capture

/** A captured frame kept in memory until it is closed. */
class ClosableFrame(val width: Int, val height: Int, val format: Int) : AutoCloseable {
    var closed = false
        private set

    override fun close() {
        closed = true
    }
}
